/*
 * Adds nothing to BaseInfo, so only the status, error number and error message are read.
 */
package com.drametro.parent.bean;

/**
 * 班级签到列表的返回信息
 */
public class ClassListSignResult extends BaseInfo {

	private static final long serialVersionUID = 1L;
}
