package com.umeng.socialize.media;

/**
 * Stand-in for Umeng social's share content (no registry serves it): title, text, image and the
 * link a share points to.
 */
public class BaseShareContent implements UMediaObject {
	public String title;
	public String shareContent;
	public UMImage shareImage;
	public String targetUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
