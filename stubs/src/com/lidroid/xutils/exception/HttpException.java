// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(Throwable cause) {
		super(cause);
	}
}
