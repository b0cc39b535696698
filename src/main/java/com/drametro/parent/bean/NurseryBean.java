/*
 * Mutable holder for one module tile: id, name, latest summary and new-message count, set and read
 * through plain accessors without checks.
 */
package com.drametro.parent.bean;

import java.io.Serializable;

/**
 * 幼儿园模块列表中的一个模块
 * 
 * Travels to the module's list screen in an intent, so it is Serializable.
 */
public class NurseryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String module_id;// 模块ID
	private String module_name;// 模块名称
	private String summary;// 最新内容摘要
	/**
	 * Kept as an int, unlike the string fields around it, so a count of zero means nothing new to
	 * flag.
	 */
	private int new_number;// 新消息数量

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getModule_name() {
		return module_name;
	}

	public void setModule_name(String module_name) {
		this.module_name = module_name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getNew_number() {
		return new_number;
	}

	public void setNew_number(int new_number) {
		this.new_number = new_number;
	}
}
