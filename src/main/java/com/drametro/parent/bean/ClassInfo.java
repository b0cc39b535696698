/*
 * Immutable pair of a class id and name, fixed at construction and read back through getters;
 * SchoolInfo carries one.
 */
package com.drametro.parent.bean;

/**
 * 本地保存的班级信息(schoolinfo表的ClassId, ClassName)
 */
public class ClassInfo {
	private int class_id;
	private String class_name;

	public ClassInfo(int class_id, String class_name) {
		this.class_id = class_id;
		this.class_name = class_name;
	}

	public int getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}
}
