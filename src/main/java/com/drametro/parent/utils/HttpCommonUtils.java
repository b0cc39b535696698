/*
 * Creates one HttpUtils the first time it is requested and returns that same instance to every
 * later caller; synchronized stops two threads from each creating one.
 */
package com.drametro.parent.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * The one HttpUtils the screens share.
 */
public class HttpCommonUtils {

	private static HttpUtils httpUtils;

	public static synchronized HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
}
