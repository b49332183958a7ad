/*
 * Wraps the JPush SDK calls for one context. Each newInstence call makes a new wrapper; initJPush
 * switches push on and stopJPush switches it off.
 */
package com.veldabex.laundry.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 
 * @ClassName: JPushManager
 * @Description: 推送的开启和关闭
 * 
 */
public class JPushManager {
	private Context context;

	private JPushManager(Context context) {
		this.context = context;
	}

	public static JPushManager newInstence(Context context) {
		return new JPushManager(context);
	}

	/**
	 * 初始化并恢复推送
	 */
	public void initJPush() {
		JPushInterface.init(context);
		// resumePush after init switches push back on if stopJPush stopped it earlier.
		JPushInterface.resumePush(context);
	}

	/**
	 * 停止推送
	 */
	public void stopJPush() {
		JPushInterface.stopPush(context);
	}
}
