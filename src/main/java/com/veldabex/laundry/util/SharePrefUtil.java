/*
 * Reads and writes strings and booleans in one private preferences file through a lazily made
 * singleton that keeps no state of its own. Every call fetches the file from the Context passed to
 * it. Writes use apply, so a later read in the process sees them at once while the disk write
 * happens in the background.
 */
package com.veldabex.laundry.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldabex.laundry.CommApplication;

/**
 * 本地配置, kept in one SharedPreferences file.
 */
public class SharePrefUtil {
	private static final String FILE_NAME = "laundry_config";
	private static SharePrefUtil instance;

	private SharePrefUtil() {
	}

	/**
	 * synchronized so that two threads cannot each make an instance.
	 */
	public static synchronized SharePrefUtil getInstance() {
		if (instance == null) {
			instance = new SharePrefUtil();
		}
		return instance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public void saveString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public void saveBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 清空配置 (switching account): removes every saved value, so the next start asks for a
	 * login.
	 */
	public void ClearConfig() {
		// Uses the application context rather than a caller's, so it works with no screen open;
		// because of apply, a read right after already finds the file empty.
		getPreferences(CommApplication.getInstance()).edit().clear().apply();
	}
}
