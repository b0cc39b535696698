// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: the query string
// and body of one request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class RequestParams {

	private final StringBuilder query = new StringBuilder();
	private final StringBuilder form = new StringBuilder();
	private HttpEntity bodyEntity;

	public void addQueryStringParameter(String name, String value) {
		append(query, name, value);
	}

	/** Body parameters are sent form-encoded, unless a body entity is set. */
	public void addBodyParameter(String name, String value) {
		append(form, name, value);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** url with the query parameters appended. */
	public String buildUrl(String url) {
		if (query.length() == 0) {
			return url;
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + query;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/** The body to send, or null when there is none. */
	public HttpEntity getEntity() {
		if (bodyEntity != null || form.length() == 0) {
			return bodyEntity;
		}
		return new StringEntity(form.toString(), ContentType.create("application/x-www-form-urlencoded", "UTF-8"));
	}

	private static void append(StringBuilder sb, String name, String value) {
		try {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
