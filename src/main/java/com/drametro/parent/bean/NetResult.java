package com.drametro.parent.bean;

/**
 * 专门接收网络请求返回的状态的model
 * 
 * 为了明确数据返回的值
 * 
 */
public class NetResult{
	/**
	 * Only the status fields are held, all as strings; compare status against string values.
	 */
	public String status;
	public String error_num;
	public String error_msg;
}
