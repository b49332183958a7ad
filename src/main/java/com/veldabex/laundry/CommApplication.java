/*
 * Sets up the app process and holds its shared session state. onCreate stores the single instance
 * for getInstance, then starts the request queue, the image loader and the chat library before any
 * activity runs. The id fields are plain public strings that screens read and write directly;
 * Activity_Message, for example, sends shopId with each request. A screen in a one-off flow sits
 * in both lists, so exitTemp closes just that flow while exit closes everything.
 */
package com.veldabex.laundry;

import android.app.Activity;
import android.app.Application;

import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldabex.laundry.vollery.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It holds the ids of the signed-in shop and staff member and of the
 * customer of the order being taken, and keeps the live activities: BaseActivity adds each one on
 * create and removes it on destroy. The screens of one order or settings run are also kept in a
 * second list that exitTemp closes.
 */
public class CommApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static CommApplication instance;

	// 店铺id
	public String shopId;
	// 用户id
	public String userId;
	// 当前下单的顾客id
	public String costuseId;

	private List<Activity> activityList = new ArrayList<Activity>();
	private List<Activity> tempActivityList = new ArrayList<Activity>();

	public static CommApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 网络请求队列
		RequestManager.init(this);
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 聊天
		EMChat.getInstance().init(this);
	}

	/**
	 * 添加activity
	 */
	public void addActvity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 移除activity; a destroyed activity leaves the temporary list too.
	 */
	public void removeActvity(Activity activity) {
		activityList.remove(activity);
		tempActivityList.remove(activity);
	}

	/**
	 * 添加一次流程(下单、设置)中的activity
	 */
	public void addTempActvity(Activity activity) {
		tempActivityList.add(activity);
	}

	/**
	 * 关闭一次流程中的activity
	 */
	public void exitTemp() {
		// Finished activities remove themselves in onDestroy, so the loop runs over a copy.
		for (Activity activity : new ArrayList<Activity>(tempActivityList)) {
			activity.finish();
		}
		// Cleared right after the loop because finish only schedules onDestroy. The list must be
		// empty at once, not only after each screen has been destroyed.
		tempActivityList.clear();
	}

	/**
	 * 关闭所有activity
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		// Both lists are emptied, since the loop above already finished every screen, temporary
		// ones included.
		tempActivityList.clear();
	}
}
