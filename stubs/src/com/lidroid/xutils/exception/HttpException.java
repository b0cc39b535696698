// Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	/** code is the HTTP status of a non-2xx answer. */
	public HttpException(int code, String msg) {
		super(msg);
		this.exceptionCode = code;
	}

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
