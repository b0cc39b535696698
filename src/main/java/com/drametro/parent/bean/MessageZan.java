/*
 * BaseInfo's status fields plus a public array of MessageZanResult entries.
 */
package com.drametro.parent.bean;

/**
 * 我的消息被赞的列表
 */
public class MessageZan extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public MessageZanResult[] result;
}
