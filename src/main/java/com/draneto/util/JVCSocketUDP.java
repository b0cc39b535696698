/*
 * Creates the channel state for one matrix window, passing only the view and window index to
 * JVSChannel.
 */
package com.draneto.util;

import android.content.Context;

/**
 * A window's connection made through the SDK over UDP; the SDK reaches the camera by its cloud
 * number's group and number (JVConnectInfo), so the camera servers' list address is not used here.
 */
public class JVCSocketUDP extends JVSChannel {

	/**
	 * windowIndex is zero-based; JVSChannel adds 1 when it addresses the SDK.
	 */
	public JVCSocketUDP(Context context, String ystUrl, JVMatrixView canvas, int windowIndex, JVConnectInfo info) {
		super(canvas, windowIndex);
	}
}
