package com.lidroid.xutils;

import static com.drametro.parent.ServerTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.InputStreamUploadEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Requests to a small local server: answers, and failures, reach the caller on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {

	private HttpServer server;
	private String root;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes "METHOD query|body"; /missing answers 404.
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				for (int b; (b = in.read()) >= 0;) {
					body.write(b);
				}
				byte[] answer = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|" + body.toString("UTF-8")).getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
				ex.getResponseBody().write(answer);
				ex.close();
			}
		});
		server.start();
		root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Records the calls it gets, and whether each came on the main looper. */
	private static class Recorder extends RequestCallBack<String> {
		final List<String> calls = new ArrayList<String>();
		boolean offMain;
		String result;
		String msg;
		boolean done;

		private void record(String call) {
			calls.add(call);
			offMain |= Looper.myLooper() != Looper.getMainLooper();
		}

		public void onStart() {
			record("start");
		}

		public void onSuccess(ResponseInfo<String> responseInfo) {
			record("success");
			result = responseInfo.result;
			done = true;
		}

		public void onFailure(HttpException e, String msg) {
			record("failure");
			this.msg = msg;
			done = true;
		}

		void await() throws Exception {
			waitUntil(() -> done);
		}
	}

	@Test
	public void formPostSentFromAWorkerThreadIsAnsweredOnTheMainLooper() throws Exception {
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", "7");
		params.addBodyParameter("content", "a b&c");
		final Recorder recorder = new Recorder();
		Thread sender = new Thread() {
			public void run() {
				new HttpUtils().send(HttpRequest.HttpMethod.POST, root + "login?", params, recorder);
			}
		};
		sender.start();
		sender.join();
		recorder.await();
		assertEquals("POST user_id=7|content=a+b%26c", recorder.result);
		assertEquals("[start, success]", recorder.calls.toString());
		assertFalse(recorder.offMain);
	}

	@Test
	public void bodyEntitySendsItsBytes() throws Exception {
		byte[] text = "你好 teacher".getBytes("UTF-8");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "100");
		params.setBodyEntity(new InputStreamUploadEntity(new ByteArrayInputStream(text), text.length));
		Recorder recorder = new Recorder();
		new HttpUtils().send(HttpRequest.HttpMethod.POST, root + "chat/new/", params, recorder);
		recorder.await();
		assertEquals("POST type=100|你好 teacher", recorder.result);
	}

	@Test
	public void non2xxAnswerAndRefusedConnectionFail() throws Exception {
		Recorder notFound = new Recorder();
		new HttpUtils().send(HttpRequest.HttpMethod.GET, root + "missing", notFound);
		notFound.await();
		assertEquals("[start, failure]", notFound.calls.toString());
		assertEquals("404 Not Found", notFound.msg);
		assertNull(notFound.result);

		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		Recorder refused = new Recorder();
		new HttpUtils().send(HttpRequest.HttpMethod.GET, "http://127.0.0.1:" + closed.getLocalPort() + "/", refused);
		refused.await();
		assertEquals("[start, failure]", refused.calls.toString());
		assertFalse(refused.offMain);
	}
}
