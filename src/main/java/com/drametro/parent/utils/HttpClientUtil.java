/*
 * Performs a form-encoded POST with HttpURLConnection on the calling thread. It builds the body
 * from the params, writes it, then reads the whole answer into memory and decodes it in the same
 * charset. Every failure ends in a null result, including an error status of 400 or more (which
 * makes getInputStream throw). A connection that was opened is disconnected in finally.
 */
package com.drametro.parent.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A blocking HTTP POST.
 */
public class HttpClientUtil {

	/**
	 * Posts the params form-encoded in the charset (UTF-8 when null) and returns the answer's
	 * body, or null when the request fails.
	 */
	public String sendPost(String url, Map<String, String> params, String encoding) {
		String charset = encoding == null ? "UTF-8" : encoding;
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// '&' goes only between pairs: {a=1, b=2} gives "a=1&b=2".
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are both encoded in the chosen charset.
					body.append(URLEncoder.encode(param.getKey(), charset)).append('=')
							.append(URLEncoder.encode(param.getValue(), charset));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Connecting and reading each time out after 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			// The body is encoded in the same charset the Content-Type header declares.
			out.write(body.toString().getBytes(charset));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString(charset);
		} catch (Exception e) {
			// The stack trace is only logged; callers learn of the failure from the null result.
			// On Android, a call from the main thread is refused network access and ends here as
			// well.
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
