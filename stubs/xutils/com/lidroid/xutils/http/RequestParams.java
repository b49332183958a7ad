// Stand-in for xUtils 2's RequestParams: the query-string pairs of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

	private StringBuilder query = new StringBuilder();

	/** Adds name=value to the query string of the request. */
	public void addQueryStringParameter(String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(encode(name)).append('=').append(encode(value));
	}

	/** The pairs added so far, URL-encoded and joined with '&'; empty when there are none. */
	public String getQueryString() {
		return query.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
