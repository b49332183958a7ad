/*
 * Sends an error message to the Android log under the given tag.
 */
package com.veldabex.laundry.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
