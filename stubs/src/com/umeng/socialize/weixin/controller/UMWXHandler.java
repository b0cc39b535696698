package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for Umeng social's WeChat handler (no registry serves it): addToSocialSDK registers
 * WeChat chat, or WeChat moments after setToCircle(true), as a share platform.
 */
public class UMWXHandler {
	private boolean toCircle;
	public String title;
	public String targetUrl;

	/**
	 * appId and appSecret are ignored here, where Umeng's handler uses them to reach WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().addPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}
}
