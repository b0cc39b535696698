package com.drametro.parent.bean;

import java.util.List;

public class UserInfo {
	/*
	 * 	message_id 消息id message_type 消息类型id message_type_name
	 * 消息类型别名 sender_id 发件人id sender_head 发件人头像 sender_name 发件人名字 send_time 消息发送时间
	 * send_title 消息标题 send_content 消息内容 picPath 图片地址
	 * zan 赞的数量 zhuang 转的数量 comments_num 评论数量
	 */
	public String status;

	public List<Result> result;

	/**
	 * Static nested class that only shares its simple name with com.drametro.parent.bean.Result.
	 * Inside UserInfo, Result means this one.
	 */
	static public class Result {
		public String message_id;
		public String message_type;
		public String message_type_name;
		public String send_time;
		public String send_title;
		public String send_content;
		public String sender_id;
		public String sender_head;
		public String sender_name;
		public String zan;
		public String zhuang;
		public String comments_num;
		public String[] picPath;
	}
}
