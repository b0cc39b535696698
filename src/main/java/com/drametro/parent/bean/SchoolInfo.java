/*
 * Read-only view of one saved school record, built from its school id, name and ClassInfo. user_id
 * has no setter and no constructor argument, so getUser_id returns the default 0.
 */
package com.drametro.parent.bean;

/**
 * 本地保存的学校信息(schoolinfo表的一行: 用户,学校和班级)
 */
public class SchoolInfo {
	private int user_id;
	private int school_id;
	private String school_name;
	private ClassInfo class_info;

	public SchoolInfo(int school_id, String school_name, ClassInfo class_info) {
		this.school_id = school_id;
		this.school_name = school_name;
		this.class_info = class_info;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getSchool_id() {
		return school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public ClassInfo getClass_info() {
		return class_info;
	}
}
