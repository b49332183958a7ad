/*
 * Decides at startup between a forced update, an optional update, automatic login and the login
 * screen. onCreate runs Tool.dojobs, which posts a version check. On success, appInfo pulls url,
 * isNewest and permission from the reply, and makeDialog either shows a download-only dialog,
 * offers an optional update, or calls init directly. If the check fails, init runs straight away.
 * init sends the user to Activity_Login when there is no network or no saved user id; otherwise
 * sendRequest logs in with the decrypted saved credentials, and onResponse or the error listener
 * handles the result.
 */
package com.veldabex.laundry.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldabex.laundry.MainActivity;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Login;
import com.veldabex.laundry.demain.Version;
import com.veldabex.laundry.service.UpdateService;
import com.veldabex.laundry.util.AESUtil;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.SharePrefUtil;
import com.veldabex.laundry.util.StringUtil;
import com.veldabex.laundry.util.VersionUtil;
import com.veldabex.laundry.vollery.VolleyErrorHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Splash extends BaseActivity {
	/**
	 * Decrypted credentials, kept so onResponse can pass them to loginSucceeded.
	 */
	private String account,pwd;
	/**
	 * url, isNewest and permission are filled by appInfo and read by makeDialog. They stay null if
	 * no entry in the reply matches.
	 */
	String url ;
	String isNewest;
	private String url_login = "login";
	private String downUrl;

	String permission;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Tool tool = new Tool();
		tool.dojobs();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void init() {
		// Every path that does not log in calls finish, so Back cannot return to the splash
		// screen.
		if (CommonUtil.hasNetwork(this)) {
			// An empty string stands for no stored user id and leads to the login screen.
			if (SharePrefUtil.getInstance()
					.getString(context,
							context.getResources().getString(R.string.share_userId),
							"").equals("")) {
				startActivity(Activity_Login.class);
				finish();
			} else {
				sendRequest();
			}
		} else {
			startActivity(Activity_Login.class);
			finish();
		}
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListner() {
	}

	public void sendRequest() {
		// Account and password are stored encrypted and are decrypted with the aes_key resource
		// each time.
		account = AESUtil.decrypt(getResources().getString(R.string.aes_key),
				SharePrefUtil.getInstance().getString(
						context,
						context.getResources().getString(R.string.share_account),
						""));
		pwd = AESUtil.decrypt(getResources().getString(R.string.aes_key),
				SharePrefUtil.getInstance().getString(context,
						context.getResources().getString(R.string.share_pwd), ""));

		Map<String, String> mymap = new HashMap<String, String>();
		mymap.put("account", account);
		mymap.put("password", pwd);
		// Token is a digest of account, password and the token resource joined in that order.
		mymap.put(
				"token",
				StringUtil.digest(account + pwd
						+ getResources().getString(R.string.token)));
		showProgressDialog();
		// Uses this screen's own error listener, so a failed network call still falls back to the
		// login screen.
		executeRequest(url_login, mymap, errorListener());

	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				CommonUtil
						.StartToast(context, VolleyErrorHelper.getMessage(error, context));
				startActivity(Activity_Login.class);
				finish();
			}
		};
	}

	@Override
	public void onResponse(String response) {
		closeProgressDialog();
		Bean_Login tempBean = GsonTools.gson2Bean(response, Bean_Login.class);
		// Code "0" hands the login data and the credentials to loginSucceeded. Any other code
		// opens the login screen and shows the server's message.
		if (tempBean.code.equals("0")) {
			loginSucceeded(tempBean.data, account, pwd);
		} else {
			startActivity(Activity_Login.class);
			finish();
			CommonUtil.StartToast(context, tempBean.message);
		}

	}

	private void getVersionFromServer() {
		String url = "";
		Ion.with(this, url).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						if (e == null) {
							int code = result.get("code").getAsInt();
							switch (code) {
							case 0:
								break;
							case 1:
								try {
									Gson gson = new Gson();
									Type type = new TypeToken<Version>() {
									}.getType();
									Version version = gson.fromJson(result, type);
									int newVersionCode = version.getVersionCode();
									if (isUpdate(newVersionCode)) {
										showUpdateDialog();
									} else {
										goMainActivity();
									}
								} catch (Exception parseException) {
									parseException.printStackTrace();
								}
								break;
							default:
								goMainActivity();
								break;
							}
						}
					}
				});
	}

	/***
	 * 判断是否有新版本
	 * 
	 * @param newVersionCode
	 *            最新版本号
	 * @return 最新版本号大于当前版本号返回true 否则返回false
	 */
	public boolean isUpdate(int newVersionCode) {
		// Stays false if the current version cannot be read or parsed, so a read failure never
		// triggers an update prompt. Example: a new code of 12 against a current code of 11
		// returns true.
		boolean flag = false;
		try {
			// VersionUtil returns versionCode as a String in a map, so it is cast and parsed here.
			int currentVersion = Integer.parseInt((String) new VersionUtil(this)
					.getCurrentVersion().get("versionCode"));
			if (newVersionCode > currentVersion) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	private void showUpdateDialog() {
		new AlertDialog.Builder(this).setTitle("升级提醒")
				.setMessage("亲，有新的版本赶快升级!").setCancelable(false)
				.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent updateIntent = new Intent(Activity_Splash.this,
								UpdateService.class);
						updateIntent.putExtra("downloadUrl", downUrl);
						startService(updateIntent);
						goMainActivity();
					}
				})
				.setNegativeButton("以后再说!", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goMainActivity();
					}
				}).show();
	}

	private void goMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Closing the splash keeps it out of the back stack behind the main screen.
		finish();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	
	/**
	 * Scans the "param" array and keeps the fields of every entry whose desc is
	 * "android_business", so the last match wins. A missing key throws JSONException to the
	 * caller.
	 */
	public void appInfo(String json) throws JSONException {
		JSONObject jsonObject=new JSONObject(json);

		JSONArray param=jsonObject.getJSONArray("param");
		System.out.println(param.toString());

		for(int i=0;i<param.length();i++){
			JSONObject jsonObject2=param.getJSONObject(i);
			if("android_business".equals(jsonObject2.getString("desc"))){
				url=jsonObject2.getString("url");
				isNewest=jsonObject2.getString("isNewest");
				permission=jsonObject2.getString("permission");
			}
		}
		
		
	}
	
	/**
	 * Groups the version-check request with the dialog that acts on its result.
	 */
	class Tool{
		
		public void dojobs(){
			
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("versionCode", "1.1.4");
			params.addQueryStringParameter("device", "Android");
			params.addQueryStringParameter("type", "0");
			
			
			HttpUtils http=new HttpUtils();
			// Posts asynchronously through xUtils HttpUtils; the callbacks below choose what runs
			// next.
			http.send(HttpRequest.HttpMethod.POST, "http://www.laundry-shop.example/index.php/openapi/jyapi/check_new_version",params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					System.out.println("------>start");
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					System.out.println("------>success" + result.result);
					try {
						appInfo(result.result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// makeDialog also runs after a parse failure. The fields are then still null,
					// so it goes straight to init.
					makeDialog();
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					System.out.println("------>failure" + arg1);
					// A failed check does not block startup; the login decision goes ahead.
					init();
				}
			});		
		}
		
		public void startDownload(String url) {
			// Hands the url to any app that can view it, usually a browser, which does the
			// download.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
		
		public void makeDialog(){
			System.out.println(permission);
			System.out.println(isNewest);
			System.out.println(url);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Splash.this);// 初始化对话框控件
			// isNewest "0" with permission "0" shows a dialog whose only button starts the
			// download and never calls init. isNewest "0" with any other permission offers
			// download or cancel, and both call init. Any other isNewest goes straight to init.
			if ("0".equals(isNewest)) {
				if ("0".equals(permission)) {
					builder.setMessage("当前版本过低，无法正常使用，请下载新版");
					builder.setTitle("版本更新");
					
					builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDownload(url);
						}
					});
					builder.create().show();
				} else {
					builder.setMessage("当前有新版本，是否更新?");
					builder.setTitle("版本更新");
					// 设置下载按钮
					builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Starts the download and then continues with init, so startup goes on
							// alongside it.
							startDownload(url);
							init();
							dialog.dismiss();
						}
					});
					// 设置取消按钮,关闭
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							init();
							dialog.dismiss();
						}
					});

					builder.create().show();
				}
			}else{
				init();
			}
		}
	}

}
