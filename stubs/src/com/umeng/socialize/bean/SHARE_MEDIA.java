package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social's share platforms (no registry serves it): the ones the app names,
 * each with the label the share dialog shows.
 */
public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), TENCENT("腾讯微博"), RENREN("人人网"), DOUBAN("豆瓣");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
