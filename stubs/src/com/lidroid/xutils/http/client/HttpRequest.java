// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: the request methods.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils 2 also has PUT, DELETE and others.
		 */
		GET, POST
	}

	private HttpRequest() {
	}
}
