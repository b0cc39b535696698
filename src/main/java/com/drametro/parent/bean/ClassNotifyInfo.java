/*
 * BaseInfo's status fields plus a result array of Result items, returned as is by getResult.
 */
package com.drametro.parent.bean;

/**
 * 模块(班级通知等)消息列表的返回信息
 */
public class ClassNotifyInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	public Result[] result;

	public Result[] getResult() {
		return result;
	}
}
