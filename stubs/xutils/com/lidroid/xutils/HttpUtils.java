// Stand-in for xUtils 2's HttpUtils: sends one request with HttpURLConnection on a thread of its
// own and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * Sends the request with the params' pairs in the query string and no body. onStart, then
	 * onSuccess with the body or onFailure, run on the main thread.
	 */
	public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		String query = params == null ? "" : params.getQueryString();
		final String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		// Each call starts a fresh thread, where xUtils 2 runs requests on a thread pool. Also,
		// send returns nothing here, while xUtils 2 returns an HttpHandler that can cancel the
		// request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.getOutputStream().close();
					int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						body = readAll(conn.getInputStream());
					} else {
						error = new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
					}
				} catch (IOException e) {
					error = new HttpException(e.toString(), e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String result = body;
				final HttpException failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}).start();
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
