// Stand-in for the JPush client's JPushInterface: no push service, it only records whether push
// is running for this app.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Whether push runs; it does from init until stopPush, and again after resumePush. */
	private static boolean running;

	public static void init(Context context) {
		// Sets a flag only; real JPush starts its push service.
		running = true;
	}

	public static void resumePush(Context context) {
		running = true;
	}

	public static void stopPush(Context context) {
		running = false;
	}

	public static boolean isPushStopped(Context context) {
		return !running;
	}
}
