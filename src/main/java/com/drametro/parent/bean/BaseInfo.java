/*
 * Shared base for the server result beans: three public string fields read back through getters
 * with no parsing or checks, so an absent field stays null.
 */
package com.drametro.parent.bean;

import java.io.Serializable;

/**
 * 服务器返回的状态信息
 * 
 * The status envelope of the server's answers, all as strings: status is "true" or "false",
 * error_num and error_msg tell a failure. The result beans extend it.
 */
public class BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String status;// 请求状态
	public String error_num;// 错误号
	public String error_msg;// 错误提示信息

	public String getStatus() {
		return status;
	}

	public String getError_num() {
		return error_num;
	}

	public String getError_msg() {
		return error_msg;
	}
}
