/*
 * Holds one matrix window: its rectangle, given in the constructor and replaceable later, its
 * connection info, null until set, and its auto-turn flag, false until set.
 */
package com.draneto.util;

import android.graphics.Rect;

/**
 * One window of JVMatrixView: its rectangle, the source shown in it and whether the camera turns
 * by itself.
 */
public class GridInfo {
	public Rect myRect;
	public JVConnectInfo connInfo;
	public boolean isAuto;

	public GridInfo(Rect myRect) {
		this.myRect = myRect;
	}

	public void setMyRect(Rect myRect) {
		this.myRect = myRect;
	}

	public void setConnInfo(JVConnectInfo connInfo) {
		this.connInfo = connInfo;
	}
}
