package com.drametro.parent.common;

import android.content.Context;

import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ExitTool;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class HvHttpRequest {

	/**
	 * 发起一次GET请求
	 * 
	 * @param context
	 *            应用上下文
	 * @param url
	 *            请求的地址
	 * @param response
	 *            请求的结果回调
	 * @param params
	 *            网络请求参数
	 * @param isProgressDialog
	 *            是否需要请求进度
	 */
	public static void doGetRequest(Context context, String url, HvHttpResponse response,
			RequestParams params, boolean isProgressDialog) {
		// Callers passing false get no loading dialog, and none is closed when the request ends.
		doRequest(HttpMethod.GET, context, url, response, params,
				isProgressDialog);
	}

	/**
	 * 发起一次GET请求
	 * 
	 * @param context
	 * @param url
	 * @param response
	 * @param params
	 */
	public static void doGetRequest(Context context, String url, HvHttpResponse response,
			RequestParams params) {
		// This shorter overload always shows the loading dialog.
		doRequest(HttpMethod.GET, context, url, response, params, true);
	}

	/**
	 * 发起一次POST请求
	 * 
	 * @param context
	 *            应用上下文
	 * @param url
	 *            请求的地址
	 * @param response
	 *            请求的结果回调
	 * @param params
	 *            网络请求参数
	 * @param isProgressDialog
	 *            是否需要请求进度
	 */
	public static void doPostRequest(Context context, String url, HvHttpResponse response,
			RequestParams params, boolean isProgressDialog) {
		doRequest(HttpMethod.POST, context, url, response, params,
				isProgressDialog);
	}

	/**
	 * 发起一次POST请求
	 * 
	 * @param context
	 * @param url
	 * @param response
	 * @param params
	 */
	public static void doPostRequest(Context context, String url, HvHttpResponse response,
			RequestParams params) {
		doRequest(HttpMethod.POST, context, url, response, params, true);
	}

	/**
	 * 实际的http请求方法
	 * 
	 * @param method
	 *            请求方法
	 * @param context
	 *            应用上下文
	 * @param url
	 *            请求的地址
	 * @param response
	 *            请求的结果回调
	 * @param params
	 *            网络请求参数
	 * @param isProgressDialog
	 *            是否需要请求进度
	 */
	public static void doRequest(final HttpMethod method, final Context context,
			final String url, final HvHttpResponse response,
			final RequestParams params, final boolean isProgressDialog) {

		// The client instance is shared, so the cache setting below must be applied before each
		// send.
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		// 关闭本次请求的缓存
		httpUtils.configCurrentHttpCacheExpiry(0);
		// 弹出加载提示
		if (isProgressDialog) {
			// Shown on the caller's thread before the worker starts, so the context must be able
			// to show a dialog here. Both callbacks close it under the same flag.
			PromptManager.showProgressDialog(context, context.getResources()
					.getString(R.string.loading_info));
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				httpUtils.send(method, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception,
									String msg) {
								// 关闭提示
								if (isProgressDialog) {
									PromptManager.closeProgressDialog();
								}
								// 提示请求失败
								PromptManager.showContentFailed(context);
								// The generic failure prompt is shown even when no callback was
								// given.
								if (response != null) {
									response.onFailure(exception, msg);
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								if (isProgressDialog) {
									PromptManager.closeProgressDialog();
								}
								try {
									JSONObject object = new JSONObject(
											result.result);
									// error_num为-1时提示并退出
									// optInt gives 0 for a missing or non-numeric field, so only
									// an explicit -1 logs the user out. In that case the caller's
									// onSuccess is never run.
									if (object.optInt("error_num") == -1) {
										String tip = object.optString("error_msg");
										if (tip != null && !"".equals(tip)) {
											PromptManager.showToast(context, tip);
										}
										new ExitTool().exit(context);
										return;
									}
								} catch (JSONException e) {
									// A body that is not a JSON object skips the check and still
									// reaches the caller.
									e.printStackTrace();
								}
								if (response != null) {
									// Exceptions from the caller's handler become the failure
									// prompt; response.onFailure is not called for them.
									try {
										response.onSuccess(result);
									} catch (Exception e) {
										// 回调处理出错时提示失败
										PromptManager.showContentFailed(context);
									}
								}
							}
						});
			}
		}).start();
	}
}
