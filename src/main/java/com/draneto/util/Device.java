/*
 * Holds one camera device in public fields, with setters for its name, number and login.
 * deviceLocalPort defaults to 0 and pointList stays null until a caller assigns it.
 */
package com.draneto.util;

import java.util.ArrayList;

/**
 * A camera device: its cloud number (group letter and number, e.g. "A361"), its login and its
 * camera points. With no local address it is reached through its cloud number.
 */
public class Device {
	public String deviceName;
	public String deviceNum;
	public String deviceLoginUser;
	public String deviceLoginPwd;
	public String deviceLocalIp = "";
	public int deviceLocalPort;
	public ArrayList<ConnPoint> pointList;

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceNum(String deviceNum) {
		this.deviceNum = deviceNum;
	}

	public void setDeviceLoginUser(String deviceLoginUser) {
		this.deviceLoginUser = deviceLoginUser;
	}

	public void setDeviceLoginPwd(String deviceLoginPwd) {
		this.deviceLoginPwd = deviceLoginPwd;
	}
}
