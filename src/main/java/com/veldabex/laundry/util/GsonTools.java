/*
 * Wraps Gson so that a malformed server reply becomes null instead of an exception; callers check
 * for null before reading any fields.
 */
package com.veldabex.laundry.util;

import com.google.gson.Gson;

/**
 * Gson解析
 */
public class GsonTools {
	/**
	 * The JSON text as a bean of the given class; null when the text is null or does not parse.
	 */
	public static <T> T gson2Bean(String result, Class<T> cls) {
		if (result == null) {
			return null;
		}
		try {
			return new Gson().fromJson(result, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
