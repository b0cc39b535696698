/*
 * A plain holder with no checks; the photo count is kept as text, so a caller must parse it before
 * doing arithmetic.
 */
package com.drametro.parent.bean;

/**
 * 宝宝某天上传到一个相册的照片: 相册名称和照片数量
 */
public class BabyUpLoadImageBean {
	private String name;// 相册名称
	private String num;// 照片数量

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
