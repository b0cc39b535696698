/*
 * Describes one camera source in private fields with getters and setters. The fields fall into
 * groups: addressing (remoteIp and port, or group plus csNumber for a cloud number), login
 * (userName, passwd, savePasswd), the channel to open, and connection flags and counts such as
 * byUDP, localTry and the channel counts. Fields not yet set keep Java defaults: 0, false or null.
 */
package com.draneto.util;

import java.util.ArrayList;

/**
 * How to reach one camera source: by address (remoteIp, port) or by cloud number (group and
 * csNumber, connType 1), with its login, channel and the source name shown in its window.
 */
public class JVConnectInfo {
	private int primaryID;
	private String srcName;
	/**
	 * Selects which addressing fields apply; 1 means the cloud-number fields.
	 */
	private int connType;
	/**
	 * The numeric part of a cloud number; with "A361", group is "A" and csNumber is 361.
	 */
	private int csNumber;
	/**
	 * Used with port when the source is reached by address.
	 */
	private String remoteIp;
	private int port;
	private int channel;
	private String userName;
	/**
	 * Kept alongside savePasswd, which records whether the password is to be saved.
	 */
	private String passwd;
	private boolean savePasswd;
	private boolean backLight;
	private boolean byUDP;
	private boolean localTry;
	private boolean action;
	private String deleNum;
	/**
	 * channelCount, haveSearchChannel and channelRealCount record channel counts for the device
	 * and are only set here.
	 */
	private int channelCount;
	private int haveSearchChannel;
	private int channelRealCount;
	/**
	 * The letter part of the cloud number, paired with csNumber.
	 */
	private String group;
	/**
	 * Null until setChildChannelList is called.
	 */
	private ArrayList<JVChannel> childChannelList;

	public int getPrimaryID() {
		return primaryID;
	}

	public String getSrcName() {
		return srcName;
	}

	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}

	public int getConnType() {
		return connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

	public int getCsNumber() {
		return csNumber;
	}

	public void setCsNumber(int csNumber) {
		this.csNumber = csNumber;
	}

	public String getRemoteIp() {
		return remoteIp;
	}

	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setSavePasswd(boolean savePasswd) {
		this.savePasswd = savePasswd;
	}

	public void setBackLight(boolean backLight) {
		this.backLight = backLight;
	}

	public void setByUDP(boolean byUDP) {
		this.byUDP = byUDP;
	}

	public boolean isLocalTry() {
		return localTry;
	}

	public void setLocalTry(boolean localTry) {
		this.localTry = localTry;
	}

	public void setAction(boolean action) {
		this.action = action;
	}

	public void setDeleNum(String deleNum) {
		this.deleNum = deleNum;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public void setHaveSearchChannel(int haveSearchChannel) {
		this.haveSearchChannel = haveSearchChannel;
	}

	public void setChannelRealCount(int channelRealCount) {
		this.channelRealCount = channelRealCount;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setChildChannelList(ArrayList<JVChannel> childChannelList) {
		this.childChannelList = childChannelList;
	}
}
