/*
 * Maps one comment on the user's message: the comment's queue id, author id, name and avatar
 * address, comment text, time, and a separate content string. It also holds a
 * MessageCommentContentInfo and a ReplyCommentInfo. The fields are public and also have getters
 * and setters. No serialVersionUID is declared, so Java derives one from the class shape, and any
 * change to the fields can break reading copies serialized earlier.
 */
package com.drametro.parent.bean;

import java.io.Serializable;

/**
 * 我的消息被其他人或自己评论的result对应归档类
 * 
 */
public class MessageCommentResult implements Serializable {
	
	public String comment_queue_id;//评论队列id
	public String comment_user_id;//评论人id
	public String comment_content;//评论内容
	public String time;//评论的时间
	public String user_header;//评论人的头像地址
	public String comment_user_name;
	public String content;
	
	/**
	 * When this is set, ReplyCommentInfo must be Serializable, or writing this object throws
	 * NotSerializableException; the same holds for content_info below.
	 */
	public MessageCommentContentInfo.ReplyCommentInfo reply_to_comment_info;
	
	public MessageCommentContentInfo.ReplyCommentInfo getReply_to_comment_info() {
		return reply_to_comment_info;
	}

	public void setReply_to_comment_info(MessageCommentContentInfo.ReplyCommentInfo reply_to_comment_info) {
		this.reply_to_comment_info = reply_to_comment_info;
	}

	public String getComment_user_name() {
		return comment_user_name;
	}

	public void setComment_user_name(String comment_user_name) {
		this.comment_user_name = comment_user_name;
	}

	public String getUser_header() {
		return user_header;
	}

	public void setUser_header(String user_header) {
		this.user_header = user_header;
	}

	public String getComment_queue_id() {
		return comment_queue_id;
	}

	public void setComment_queue_id(String comment_queue_id) {
		this.comment_queue_id = comment_queue_id;
	}

	public String getComment_user_id() {
		return comment_user_id;
	}

	public void setComment_user_id(String comment_user_id) {
		this.comment_user_id = comment_user_id;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public MessageCommentContentInfo content_info;
	
	public MessageCommentContentInfo getContent_info() {
		return content_info;
	}

	public void setContent_info(MessageCommentContentInfo content_info) {
		this.content_info = content_info;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
