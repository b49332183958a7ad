/*
 * Holds one static Volley queue and sends form POSTs through it. init must run before addRequest,
 * which would otherwise meet a null queue. Each request decodes its reply body itself, so a reply
 * without a charset is read as UTF-8 instead of StringRequest's ISO-8859-1 default.
 */
package com.veldabex.laundry.vollery;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley请求管理. CommApplication calls init once; the screens add their requests.
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	/**
	 * Creates the request queue (stopping one made for an earlier application).
	 */
	public static void init(Context context) {
		// Stopping the old queue ends its dispatcher threads, so a second init does not leave two
		// queues running.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		mRequestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * Sends a POST to url with params as form fields (UTF-8); the reply text goes to listener,
	 * a failure to errorListener, on the main thread. A POST is never answered from the cache.
	 * A reply without a charset is read as UTF-8.
	 */
	public static void addRequest(Object tag, String url, final Map<String, String> params,
			Listener<String> listener, ErrorListener errorListener) {
		StringRequest request = new StringRequest(Request.Method.POST, url, listener,
				errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Volley form-encodes this map in UTF-8; a null or empty map sends no body.
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed;
				try {
					parsed = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// Falls back to the platform charset when the header names one that Java does
					// not know.
					parsed = new String(response.data);
				}
				// Cache headers are still parsed, although setShouldCache(false) keeps the entry
				// from being stored.
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setShouldCache(false);
		if (tag != null) {
			// With a tag set, a screen can cancel its own requests through the queue's
			// cancelAll(tag).
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}
}
