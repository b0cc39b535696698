/*
 * Response holder with a status, an error number and message, a date, and an array of Result
 * records.
 */
package com.drametro.parent.bean;

public class DetailInfo {
	public String status;
	public String error_num;
	public String error_msg;
	public String date;
	/**
	 * 返回数据的具体内容
	 */
	public Result[] result;

}
