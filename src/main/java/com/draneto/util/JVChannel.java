/*
 * Holds a device channel's name, number and cloud number, all set through setters; JVConnectInfo
 * keeps a list of these.
 */
package com.draneto.util;

/**
 * One channel of a device as listed in its connection info.
 */
public class JVChannel {
	private String channelName;
	private int channelNum;
	private int ystNum;

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public void setYstNum(int ystNum) {
		this.ystNum = ystNum;
	}
}
