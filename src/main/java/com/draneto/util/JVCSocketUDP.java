package com.draneto.util;

import android.content.Context;

/**
 * A window's connection made through the SDK over UDP: a camera reached by its cloud number is
 * looked up in the camera servers' list at ystUrl (that group's yst.txt).
 */
public class JVCSocketUDP extends JVSChannel {
	public String ystUrl;

	public JVCSocketUDP(Context context, String ystUrl, JVMatrixView canvas, int windowIndex, JVConnectInfo info) {
		super(canvas, windowIndex);
		this.ystUrl = ystUrl;
		this.myInfo = info;
	}
}
