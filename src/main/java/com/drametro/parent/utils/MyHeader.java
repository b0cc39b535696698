/*
 * Builds a one-element header array. The header name comes from ConstantValue.token, and its value
 * is token= followed by the string saved under preference key token.
 */
package com.drametro.parent.utils;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MyHeader {

	/**
	 * @param context 上下文
	 * @return 带有 token 的请求头
	 */
	public static Header[] getHeader(Context context) {
		String token = SharedPreferencesUtils.getString(context,
				"token");
		BasicHeader tokenHeader = new BasicHeader(ConstantValue.token,
				"token=" + token);
		Header[] headers = new BasicHeader[] { tokenHeader };
		return headers;
	}
	
}
