/*
 * xUtils table mapping for stored chat messages, keyed by the string message_id. The accessors use
 * camelCase names while the fields keep snake_case.
 */
package com.drametro.parent.database.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 聊天消息, one row per message and logged-in account (user_id). create_time is in seconds.
 */
@Table(name = "message_info")
public class MessageInfo {

	@Id
	private String message_id;
	/**
	 * Write-only here, as is to_user_id: no getter reads them back.
	 */
	private String user_id;
	private String create_user_id;
	private String to_user_id;
	private String type;
	private String content;
	/**
	 * Seconds held as an int, so a time in milliseconds must be divided by 1000 before it goes to
	 * setCreateTime.
	 */
	private int create_time;
	private int status;
	/**
	 * Written through setDownLoad and never read back by this class.
	 */
	private int isDownLoad;

	public String getMessageId() {
		return message_id;
	}

	public void setMessageId(String messageId) {
		this.message_id = messageId;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public String getCreateUserId() {
		return create_user_id;
	}

	public void setCreateUserId(String createUserId) {
		this.create_user_id = createUserId;
	}

	public void setToUserId(String toUserId) {
		this.to_user_id = toUserId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCreateTime() {
		return create_time;
	}

	public void setCreateTime(int createTime) {
		this.create_time = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDownLoad(int isDownLoad) {
		this.isDownLoad = isDownLoad;
	}
}
