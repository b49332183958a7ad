/*
 * Maps a Volley error type to one of four fixed messages.
 */
package com.veldabex.laundry.vollery;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * Volley错误信息
 */
public class VolleyErrorHelper {

	/**
	 * A message a person can read for a Volley error: timeout, no connection, a server error,
	 * or any other failure. The context may be null (a screen already destroyed); it is not
	 * needed.
	 */
	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
			return "网络请求超时，请稍后重试";
		} else if (error instanceof NoConnectionError || error instanceof NetworkError) {
			return "网络连接失败，请检查网络设置";
		} else if (error instanceof ServerError || error instanceof AuthFailureError) {
			return "服务器出错了，请稍后重试";
		}
		// Any other error, including null or an object that is not from Volley, gets the general
		// message.
		return "网络异常，请稍后重试";
	}
}
