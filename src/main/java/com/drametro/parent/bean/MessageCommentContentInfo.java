/*
 * Describes the message that was commented on or liked as public string fields with getters, and
 * nests ReplyCommentInfo for the comment being answered. content_id has no getter and is read only
 * as a field.
 */
package com.drametro.parent.bean;

import java.io.Serializable;

/**
 * 被评论或被赞的消息内容(content_info)
 * 
 * Travels in intents with MessageCommentResult and MessageZanResult, so it is Serializable.
 */
public class MessageCommentContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The queue id, not content_id, is the id that has a getter.
	 */
	public String content_queue_id;// 消息队列id(该id为第一层数据)
	public String content_id;// 消息内容id
	public String content_type_id;// 信息类型id
	public String module_name;// 消息分类名称
	public String content;// 被评论或被赞的消息内容
	public String url;// 媒体资源地址

	public String getContent_queue_id() {
		return content_queue_id;
	}

	public String getContent_type_id() {
		return content_type_id;
	}

	public String getModule_name() {
		return module_name;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 被回复的评论(reply_to_comment_info)
	 */
	public static class ReplyCommentInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Both fields are plain strings straight from the answer, and nothing here checks that
		 * they are present.
		 */
		public String reply_to_comment_user_name;// 被回复人名字
		public String reply_to_comment_content;// 被回复的评论内容

		public String getReply_to_comment_user_name() {
			return reply_to_comment_user_name;
		}

		public String getReply_to_comment_content() {
			return reply_to_comment_content;
		}
	}
}
