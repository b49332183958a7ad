// Stand-in for xUtils 2's ResponseInfo: what a successful request hands to
// RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** The body of the response. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
