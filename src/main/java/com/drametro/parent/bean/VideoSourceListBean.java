/*
 * Mutable holder for one video source: its id and display name, the device id and login used to
 * reach it, the channel and camera counts, and the selection index that the camera strip reads.
 * Every field is set and read through plain accessors without checks.
 */
package com.drametro.parent.bean;

/**
 * 视频源列表中的一个视频源(摄像头)
 * 
 * On a failed answer the list holds a single bean with only errorNo and errorMsg.
 */
public class VideoSourceListBean {
	private int id;// 视频源ID
	private String comment;// 名称
	private int status;
	/**
	 * VideoGridviewAdapter shows camera_on for -1 and camera_show for any other value, so this
	 * field alone decides the strip's highlight.
	 */
	private int index;// 选中的序号,未选中为-1
	private String deviceId;// 设备号
	private String loginName;
	private String loginPassword;
	private int cameraNum;// 摄像头数量
	/**
	 * channelNum has a getter but no setter, while status and errorNo have setters only.
	 */
	private String channelNum;// 通道号
	private int sourceId;
	private String errorNo;// 返回错误码
	private String errorMsg;// 返回错误信息

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public int getCameraNum() {
		return cameraNum;
	}

	public void setCameraNum(int cameraNum) {
		this.cameraNum = cameraNum;
	}

	public String getChannelNum() {
		return channelNum;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
