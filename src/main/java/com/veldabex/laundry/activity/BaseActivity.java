/*
 * Common base for the app's screens. It registers each activity with CommApplication in onCreate
 * and unregisters it in onDestroy. It also supplies a titlebar helper, a loading dialog, and
 * Volley request helpers that put the base URL before the path and RSA-encrypt parameter values.
 * Subclasses call setContentView after super.onCreate and then run init, which in the shown
 * screens calls findViewById and then setListner. Replies go by default to this activity's
 * onResponse, and failures go to errorListener, which closes the dialog and shows a toast.
 */
package com.veldabex.laundry.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.MainActivity;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Login;
import com.veldabex.laundry.jpush.JPushManager;
import com.veldabex.laundry.util.AESUtil;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.ImageLoaderUtils;
import com.veldabex.laundry.util.RSAUtils;
import com.veldabex.laundry.util.SharePrefUtil;
import com.veldabex.laundry.util.ThreadPoolManager;
import com.veldabex.laundry.view.CustomProgressDialog;
import com.veldabex.laundry.vollery.RequestManager;
import com.veldabex.laundry.vollery.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseActivity extends Activity implements OnClickListener,
		Listener<String> {

	/**
	 * Application singleton, set in onCreate; it keeps the live-activity list and the temporary
	 * group used by addTempActvity and exitTemp.
	 */
	protected CommApplication application;
	/**
	 * Holds the application context rather than the activity. It is set in onCreate and cleared in
	 * onDestroy, and the error toast reads it.
	 */
	protected Context context;
	/**
	 * Created lazily by showProgressDialog, reused on later calls and released in onDestroy.
	 */
	private CustomProgressDialog progressDialog = null;
	protected  ThreadPoolManager threadPoolManager;

	/**
	 * Fetched in the constructor, before onCreate runs, so subclasses can use it at any point in
	 * their lifecycle until onDestroy clears it.
	 */
	public BaseActivity() {
		threadPoolManager = ThreadPoolManager.getInstance();
	}

	/**
	 * 加载界面
	 * 
	 * @param id
	 */
	protected void LoadView(int id) {
		setContentView(id);
	}

	protected void LoadView(View id) {
		setContentView(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, which is why subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = CommApplication.getInstance();
		application.addActvity(this);
		context = getApplicationContext();
	}

	/**
	 * 初始化View
	 */
	protected abstract void findViewById();

	/**
	 * 初始化
	 */
	protected abstract void init();

	/**
	 * 事件实例化
	 */
	protected abstract void setListner();

	/**
	 * Empty default, so subclasses can call super.onClick and then handle their own view ids.
	 */
	@Override
	public void onClick(View v) {
	}

	protected void showProgressDialog() {
		// A dialog is created only while the activity is not finishing. Later calls reuse the same
		// instance and set it up again before showing it.
		if (!isFinishing() && progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.LoadContent));
		progressDialog.show();
	}

	/**
	 * 关闭等待框
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity from the application's list. The dialog is dismissed before its
		// reference is cleared, so its window does not stay attached to a destroyed activity.
		application.removeActvity(this);
		context = null;
		threadPoolManager = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 初始化头部
	protected void initTitle(String left, String title, String right) {
		ImageView titlebar_left = (ImageView) findViewById(R.id.tv_titlebar_left);
		TextView titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		TextView titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);
		// A null left argument hides the back image but keeps its space, because it uses INVISIBLE
		// rather than GONE. Any non-null value shows the image, and its text is not used.
		if (left == null) {
			titlebar_left.setVisibility(View.INVISIBLE);
		} else {
			titlebar_left.setVisibility(View.VISIBLE);
		}
		// A null right argument hides the right text; otherwise the value becomes its label.
		if (right == null) {
			titlebar_right.setVisibility(View.INVISIBLE);
		} else {
			titlebar_right.setText(right);
			titlebar_right.setVisibility(View.VISIBLE);
		}
		titlebar_title.setText(title);
		// Both titlebar views report clicks to this activity's onClick, so subclasses handle them
		// by id.
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
	}

	@SuppressWarnings("rawtypes")
	public void startActivity(Class target) {
		Intent intent = new Intent(this, target);
		startActivity(intent);
	}

	public void startActivity(Class<?> target, Bundle bundle) {
		Intent intent = new Intent(this, target);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void addTempActvity(Activity activity) {
		application.addTempActvity(activity);
	}

	public void exitTemp() {
		application.exitTemp();
	}

	/**
	 * Fills a new map, leaving the caller's map unchanged. Each value is encrypted with the RSA
	 * public key from resources, and the plain value is kept when encrypt returns null. A null map
	 * sends no parameters. The reply goes to onResponse and any failure goes to errorListener().
	 */
	protected void executeRequest(String url, Map<String, String> map) {
		Map<String, String> newMap = new HashMap<String, String>();
		if (map != null) {

			Iterator<String> itor = map.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				String value = map.get(key);
				if (RSAUtils.encrypt(value,
						getResources().getString(R.string.interface_rsa_public_key)) != null) {
					newMap.put(
							key,
							RSAUtils.encrypt(
									value,
									getResources()
											.getString(R.string.interface_rsa_public_key)));
				} else {
					newMap.put(key, value);
				}
			}
		}
		RequestManager.addRequest(
				this,
				getResources().getString(R.string.baseurl) + url, newMap, this,
				errorListener());
	}

	protected void loadImage(String url, ImageView imageView) {
		ImageLoaderUtils.newInstance().loadImage(url, imageView);
	}

	/**
	 * Encrypts the values the same way, but failures go to the caller's listener instead of the
	 * default toast, so the caller must close the progress dialog itself.
	 */
	protected void executeRequest(String url, Map<String, String> map,
			ErrorListener errorListener) {
		Map<String, String> newMap = new HashMap<String, String>();
		if (map != null) {

			Iterator<String> itor = map.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				String value = map.get(key);
				if (RSAUtils.encrypt(value,
						getResources().getString(R.string.interface_rsa_public_key)) != null) {
					newMap.put(
							key,
							RSAUtils.encrypt(
									value,
									getResources()
											.getString(R.string.interface_rsa_public_key)));
				} else {
					newMap.put(key, value);
				}
			}
		}
		RequestManager.addRequest(
				this,
				getResources().getString(R.string.baseurl) + url, newMap, this,
				errorListener);
	}

	/**
	 * Encrypts the values the same way, but sends the reply to resultListener instead of
	 * onResponse; failures still use the default toast handler.
	 */
	protected void executeRequest(String url, Map<String, String> map,
			Listener<String> resultListener) {
		Map<String, String> newMap = new HashMap<String, String>();
		if (map != null) {

			Iterator<String> itor = map.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				String value = map.get(key);
				if (RSAUtils.encrypt(value,
						getResources().getString(R.string.interface_rsa_public_key)) != null) {
					newMap.put(
							key,
							RSAUtils.encrypt(
									value,
									getResources()
											.getString(R.string.interface_rsa_public_key)));
				} else {
					newMap.put(key, value);
				}
			}
		}
		RequestManager.addRequest(
				this,
				getResources().getString(R.string.baseurl) + url, newMap,
				resultListener, errorListener());
	}

	/**
	 * Passes the map to RequestManager exactly as given, with no encryption and no copy.
	 */
	protected void executeRequestNoencrypt(String url, Map<String, String> map,
			Listener<String> resultListener) {

		RequestManager.addRequest(
				this,
				getResources().getString(R.string.baseurl) + url, map,
				resultListener, errorListener());
	}

	/**
	 * Builds a new listener on every call. It closes the progress dialog before showing the error
	 * text from VolleyErrorHelper, so a failed request does not leave the loading dialog on
	 * screen.
	 */
	protected ErrorListener errorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				CommonUtil.StartToast(context,
						VolleyErrorHelper.getMessage(error, context));
			}
		};
	}


	/**
	 * A login that succeeded, from the login screen or the splash screen's automatic login: keeps
	 * the ids in CommApplication, saves them with the account and password (AES-encrypted) and the
	 * push state, starts push and opens the home screen.
	 */
	protected void loginSucceeded(Bean_Login.Bean_LoginData data, String account, String pwd) {
		// The ids go into CommApplication first, because the saves below read them back from
		// there.
		CommApplication.getInstance().shopId = data.shopId;
		CommApplication.getInstance().userId = data.userId;
		SharePrefUtil.getInstance().saveString(
				context,
				context.getResources().getString(R.string.share_shopid),
				CommApplication.getInstance().shopId);
		SharePrefUtil.getInstance().saveString(context,
				context.getResources().getString(R.string.share_userId),
				CommApplication.getInstance().userId);
		SharePrefUtil.getInstance().saveString(
				context,
				context.getResources().getString(R.string.share_account),
				AESUtil.encrypt(getResources().getString(R.string.aes_key),
						account));
		SharePrefUtil.getInstance().saveString(
				context,
				context.getResources().getString(R.string.share_pwd),
				AESUtil.encrypt(getResources().getString(R.string.aes_key),
						pwd));
		// A pushState of "0" is stored as true; any other value, including null, is stored as
		// false.
		SharePrefUtil.getInstance().saveBoolean(context, context.getResources().getString(R.string.share_pushstate),
				"0".equals(data.pushState));
		JPushManager.newInstence(context).initJPush();
		startActivity(MainActivity.class);
		// Finishing removes the calling screen from the back stack, so Back on the home screen
		// does not return to it.
		finish();
	}

}
