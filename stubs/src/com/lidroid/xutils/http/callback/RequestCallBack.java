// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: the callbacks of
// one request, called on the main looper. HttpUtils reports no progress (every caller's onLoading
// is empty), so onLoading is only there to be overridden.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
