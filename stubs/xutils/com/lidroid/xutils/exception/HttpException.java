// Stand-in for xUtils 2's HttpException: why a request of HttpUtils.send failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
