/*
 * Holds one window's connection and decoder state and sends that window's commands through
 * JVSUDT's static calls, using SDK channel number myIndex + 1. While a connect is under way the
 * window is marked connecting. setRun then records the result and always clears the connecting
 * mark, and isConnected reports isRunning. Decoded frames go into mPixels, which pixBuffer wraps.
 * drawBMPInGrid and sendMsg pass frames and events on to the matrix view and the play screen.
 */
package com.draneto.util;

import android.graphics.Bitmap;
import android.test.JVSUDT;

import com.draneto.cloudsee.ui.JVPlayActivity;

import java.nio.ByteBuffer;

/**
 * The state of one window's connection to a camera: whether it is connecting or running, the
 * decoder in use and the frame size from the stream header, and the pixel buffer the decoder
 * writes (RGB 565, big enough for the largest picture shown, 1280x720). JVSUDT's callbacks
 * update it; the SDK numbers the window's channel from 1 (myIndex + 1).
 */
public class JVSChannel {
	/** The SDK's packet type of a camera control command. */
	static final byte TYPE_CTRL = (byte) 0x60;

	public JVConnectInfo myInfo;
	public JVMatrixView canvas;
	public int myIndex;
	public boolean isRunning;
	private boolean isConncting;
	private String windowMsg;

	public boolean decoderFirstTime = true;
	public boolean isStandardDeocder;
	public boolean isWaitIFrame;
	/**
	 * volatile, so a write from one thread is seen by other threads without locking.
	 */
	public volatile boolean userDecoderFlag;
	private int decodeStartCode;
	private int changeNum;
	public int changeCount;
	public int bmWidth;
	public int bmHeight;
	/**
	 * 1280 × 720 × 2 = 1,843,200 bytes, two bytes for each RGB 565 pixel.
	 */
	public byte[] mPixels = new byte[1280 * 720 * 2];
	/**
	 * wrap shares the array rather than copying it, so writes through the buffer appear in
	 * mPixels.
	 */
	public ByteBuffer pixBuffer = ByteBuffer.wrap(mPixels);

	public JVSChannel(JVMatrixView canvas, int index) {
		this.canvas = canvas;
		this.myIndex = index;
	}

	public void setMyInfo(JVConnectInfo myInfo) {
		this.myInfo = myInfo;
	}

	/** Set by the connection state callbacks, which also end the connecting phase. */
	public void setRun(boolean run) {
		isRunning = run;
		// Connecting ends whatever the result, so a failed connect does not stay marked as
		// connecting.
		isConncting = false;
	}

	public boolean isConnected() {
		return isRunning;
	}

	public void setConncting(boolean conncting) {
		isConncting = conncting;
	}

	public boolean isConnecting() {
		return isConncting;
	}

	public void setWindowMsg(String windowMsg) {
		this.windowMsg = windowMsg;
	}

	/** Tells the play screen about this channel (PlayHandler gets what and the channel). */
	public void sendMsg(int what) {
		JVPlayActivity.sendMsg(what, this);
	}

	public void drawBMPInGrid(Bitmap bm, int index) {
		// The window index is passed in rather than taken from myIndex.
		canvas.drawVieoInGrid(index, bm);
	}

	/** Asks the SDK to close this window's connection; the state callback reports it closed. */
	public void stopPrimaryChannel() {
		// Example: window 0 disconnects SDK channel 1.
		JVSUDT.JVC_DisConnect(myIndex + 1);
	}

	/** Starts (start true) or stops the camera command ctrl. */
	public void sendCtrlCMDLongPush(int ctrl, boolean start) {
		// The two-byte payload is the command code, cut to its low 8 bits, then 1 to start or 0 to
		// stop: ctrl 5 with start gives {5, 1}.
		byte[] cmd = { (byte) ctrl, (byte) (start ? 1 : 0) };
		JVSUDT.JVC_SendData(myIndex + 1, TYPE_CTRL, cmd, cmd.length);
	}

	/** Starts the camera turning by itself unless it already does (isAuto), else stops it. */
	public void sendCtrlCMDAuto(int ctrl, boolean isAuto) {
		// isAuto true sends {ctrl, 0}, which stops the turning; false sends {ctrl, 1}, which
		// starts it.
		sendCtrlCMDLongPush(ctrl, !isAuto);
	}

	public void setUserDecoderFlag(boolean userDecoderFlag) {
		this.userDecoderFlag = userDecoderFlag;
	}

	public void setStandardDeocder(boolean isStandardDeocder) {
		this.isStandardDeocder = isStandardDeocder;
	}

	public void setDecoderFirstTime(boolean decoderFirstTime) {
		this.decoderFirstTime = decoderFirstTime;
	}

	public void setWaitIFrame(boolean isWaitIFrame) {
		this.isWaitIFrame = isWaitIFrame;
	}

	public int getDecodeStartCode() {
		return decodeStartCode;
	}

	public void setDecodeStartCode(int decodeStartCode) {
		this.decodeStartCode = decodeStartCode;
	}

	public int getChangeNum() {
		return changeNum;
	}

	public void setChangeNum(int changeNum) {
		this.changeNum = changeNum;
	}

	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}
}
