// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: HTTP requests over
// HttpURLConnection, run on a worker thread, with every callback delivered on the main looper. An
// answer other than 2xx fails like a broken connection; httpcore decodes the answer's text.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	// No answer is ever cached, which is what the callers that set these ask for.
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configHttpCacheSize(int size) {
		return this;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing that could cancel the request, and delivers only onStart and then onSuccess
	 * or onFailure, where xUtils 2 returns an HttpHandler and also reports progress through
	 * onLoading.
	 */
	public void send(final HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String fullUrl = params == null ? url : params.buildUrl(url);
		final HttpEntity entity = params == null ? null : params.getEntity();
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				request(main, method, fullUrl, entity, callBack);
			}
		});
	}

	private void request(Handler main, HttpMethod method, String url, HttpEntity entity, final RequestCallBack<String> callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method != HttpMethod.GET) {
				long length = entity == null ? 0 : entity.getContentLength();
				conn.setDoOutput(true);
				if (length >= 0) {
					conn.setFixedLengthStreamingMode(length);
				} else {
					conn.setChunkedStreamingMode(0);
				}
				if (entity != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType() != null ? entity.getContentType().getValue() : "application/octet-stream");
				}
				OutputStream out = conn.getOutputStream();
				if (entity != null) {
					entity.writeTo(out);
				}
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException(code + " " + conn.getResponseMessage());
			}
			BasicHttpEntity body = new BasicHttpEntity();
			body.setContent(conn.getInputStream());
			body.setContentType(conn.getContentType());
			final String result = EntityUtils.toString(body, "UTF-8");
			main.post(new Runnable() {
				public void run() {
					callBack.onSuccess(new ResponseInfo<String>(result));
				}
			});
		} catch (final IOException e) {
			main.post(new Runnable() {
				public void run() {
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
