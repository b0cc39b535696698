package com.drametro.parent.common;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Callbacks used by HvHttpRequest. onSuccess is skipped when the server returns error_num -1.
 */
public abstract class HvHttpResponse {

	/**
	 * 请求失败回调
	 * 
	 * @param exception
	 * @param msg
	 */
	public abstract void onFailure(HttpException exception, String msg);

	/**
	 * 请求成功回调
	 * 
	 * @param result
	 */
	public abstract void onSuccess(ResponseInfo<String> result);
}
