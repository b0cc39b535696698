/*
 * A holder for a camera point: the name and number are public fields, while the channel number can
 * only be set through its setter and is not readable from outside.
 */
package com.draneto.util;

/**
 * One camera point of a device: its name, number and the device channel it is on.
 */
public class ConnPoint {
	public String pointName;
	public int pointNum;
	private int channelNum;

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
}
