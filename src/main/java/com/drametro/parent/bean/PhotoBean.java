/*
 * Holds a photo's id and URL; both have setters only, so this class never hands them back.
 */
package com.drametro.parent.bean;

/**
 * 相册中的一张照片
 */
public class PhotoBean {
	private String photo_id;// 照片ID
	private String photo_url;// 照片地址

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}
