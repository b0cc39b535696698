/*
 * Holds one page of chat history as an array of ChartInfo records, each with a message id and
 * type, content, creation time, sender and receiver account ids, and a downloaded marker; there is
 * no logic, only public fields.
 */
package com.drametro.parent.bean;

/***
 * 聊天记录的实例对象
 */
public class ChartEntity extends BaseInfo{


	private static final long serialVersionUID = 1L;
	/**
	 * 本页的聊天记录
	 */
	public ChartInfo[] result;
	
	
	public class ChartInfo{
		/**
		 * 聊天记录的消息编号
		 */
		public String id ;
		/**
		 * 聊天记录消息类型(0表示文本消息;1表示语音消息) 
		 */
		public String type ;
		/***
		 * 如果聊天记录中的消息为文本，则该string为聊天记录中的文本欲发送来的参考数据  
		 */
		public String content ;  
		/**
		 * 聊天记录消息的创建时间
		 */
		public String createTime ;
		/**
		 * 收消息者的聊天账号编号  
		 */
		public String toUserId ;
		/**
		 * 发消息者的聊天账号编号
		 */
		public String createUserId ;
		/**
		 * 标示聊天记录是否已下载(0表示未下载;1表示已下载)
		 */
		public int  isDownLoad ;
		
	}
}
