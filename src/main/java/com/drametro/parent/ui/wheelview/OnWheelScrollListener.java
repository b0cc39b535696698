/*
 * Two callbacks that WheelView calls around a drag, each passed the wheel being turned.
 */
package com.drametro.parent.ui.wheelview;

/**
 * Told when the user starts and stops turning a WheelView.
 */
public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
