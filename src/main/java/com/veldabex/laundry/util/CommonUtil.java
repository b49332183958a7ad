/*
 * Two static helpers used across screens: a short toast that tolerates a null context, and a
 * connectivity check.
 */
package com.veldabex.laundry.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 常用工具
 */
public class CommonUtil {
	/**
	 * 显示短提示. Does nothing without a context: BaseActivity clears its context on destroy
	 * while a request may still answer.
	 */
	public static void StartToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否有可用网络: true when there is a connected active network.
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a connectivity service counts as having no network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, for example in airplane
		// mode, and isConnected rules out a network that is still connecting.
		return info != null && info.isConnected();
	}
}
