/*
 * BaseInfo's status fields plus a public array of MessageCommentResult entries.
 */
package com.drametro.parent.bean;

/**
 * 我的消息被评论的列表
 */
public class MessageComment extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public MessageCommentResult[] result;
}
