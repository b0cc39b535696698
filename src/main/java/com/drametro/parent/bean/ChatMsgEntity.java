/*
 * Mutable holder for one chat message as the chat screen shows it. Every field is set and read
 * through plain accessors without checks, and the type and status codes are kept exactly as given;
 * nothing here interprets them.
 */
package com.drametro.parent.bean;

/**
 * 聊天界面中的一条消息
 */
public class ChatMsgEntity {
	private String name;// 发送者名字
	private String date;// 显示的时间
	/**
	 * Written through setLongTime but never read back by this class; date is the string form that
	 * has a getter.
	 */
	private long longTime;// 创建时间(秒)
	private String text;// 文本内容,或语音/图片的地址
	private String type;// 消息类型(100文本,110语音,120图片)
	private String headPath;// 头像地址
	private String userId;// 发送者ID
	private String messageId;// 消息ID
	private boolean isComMeg;// true表示收到的消息,false表示自己发的
	private int status;// 发送状态(3已发送,-1发送失败)
	private int playstate;// 语音播放状态(1播放中,2停止)
	/**
	 * isDownLoad and voiceVisiable have setters only, so this class never reads them back.
	 */
	private int isDownLoad;// 语音是否已下载(0未下载,1已下载)
	private boolean voiceVisiable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setLongTime(long longTime) {
		this.longTime = longTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * Despite the name, this returns the boolean direction flag, not the type code held in type.
	 */
	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isComMsg) {
		this.isComMeg = isComMsg;
	}

	/**
	 * The same flag as setMsgType.
	 */
	public void setComMeg(boolean isComMsg) {
		this.isComMeg = isComMsg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPlaystate() {
		return playstate;
	}

	public void setPlaystate(int playstate) {
		this.playstate = playstate;
	}

	public void setIsDownLoad(int isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public void setVoiceVisiable(boolean voiceVisiable) {
		this.voiceVisiable = voiceVisiable;
	}
}
