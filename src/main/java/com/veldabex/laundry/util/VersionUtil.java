/*
 * Reads the running app's version code from the package manager into a map keyed by name, using
 * the Context given at construction.
 */
package com.veldabex.laundry.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本信息
 */
public class VersionUtil {
	private Context context;

	public VersionUtil(Context context) {
		this.context = context;
	}

	/**
	 * 当前版本: "versionCode" is the installed app's version code as text; the map is empty when
	 * the package cannot be read.
	 */
	public Map<String, Object> getCurrentVersion() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// The code is stored as a String, so readers compare it as text or parse it: 12
			// becomes "12".
			map.put("versionCode", String.valueOf(info.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package only prints the trace; callers then get the empty map, and looking
			// up versionCode gives null.
			e.printStackTrace();
		}
		return map;
	}
}
