/*
 * Public fields filled from the comment answer; only the comment id has a getter, and the rest are
 * read as fields directly.
 */
package com.drametro.parent.bean;

/**
 * 消息详情中的一条评论
 * 
 * reply_to_comment_queue_id is "0" (or "null") for a comment on the message itself, else the
 * comment it answers, whose author is comment_user_name.
 */
public class Comments {
	public String comment_queue_id;// 评论ID
	public String user_id;// 评论人ID
	public String user_name;// 评论人名字
	public String comment_content;// 评论内容
	public String reply_to_comment_queue_id;// 被回复的评论ID
	public String comment_user_name;// 被回复人名字

	public String getComment_queue_id() {
		return comment_queue_id;
	}
}
