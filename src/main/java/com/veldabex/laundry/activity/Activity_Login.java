/*
 * Signs a staff member in. onClick reads the two fields and stops with a toast when either is
 * blank. sendRequest then posts the account, the password and a digest token to the login endpoint
 * while a progress dialog shows. onResponse closes the dialog and parses the reply into
 * Bean_Login; on code 0 it passes the reply's data and the typed credentials to loginSucceeded,
 * and on any other code it shows the server's message.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Login;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面. A successful login goes through BaseActivity.loginSucceeded, which also saves the
 * account and password for Activity_Splash's automatic login.
 */
public class Activity_Login extends BaseActivity {

	private EditText et_login_account;
	private EditText et_login_pwd;
	private TextView tv_login;
	private TextView tv_forget_pwd;
	/**
	 * Set in onClick just before sendRequest and read again in onResponse, so they must still hold
	 * what was sent when the reply arrives.
	 */
	private String account, pwd;
	private String url_login = "login";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoadView(R.layout.activity_login);
		init();
	}

	@Override
	protected void init() {
		findViewById();
		setListner();
	}

	@Override
	protected void findViewById() {
		et_login_account = (EditText) findViewById(R.id.et_login_account);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
	}

	@Override
	protected void setListner() {
		tv_login.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_login:// 登录
			account = et_login_account.getText().toString().trim();
			// The password goes as typed, like the other password screens send it.
			pwd = et_login_pwd.getText().toString();
			if (TextUtils.isEmpty(account)) {
				CommonUtil.StartToast(context, "请输入账号");
				return;
			}
			// Checked trimmed, so a password made only of spaces counts as empty: three spaces
			// shows the toast, while " a " passes and is sent with its spaces.
			if (TextUtils.isEmpty(pwd.trim())) {
				CommonUtil.StartToast(context, "请输入密码");
				return;
			}
			sendRequest();
			break;
		case R.id.tv_forget_pwd:// 忘记密码
			startActivity(Activity_service.class);
			break;
		default:
			break;
		}
	}

	public void sendRequest() {
		Map<String, String> mymap = new HashMap<String, String>();
		mymap.put("account", account);
		mymap.put("password", pwd);
		// token：md5加密串(account+password+key)
		mymap.put(
				"token",
				StringUtil.digest(account + pwd
						+ getResources().getString(R.string.token)));
		// The dialog opens before the request goes out and is closed first thing in onResponse,
		// whatever the reply.
		showProgressDialog();
		executeRequest(url_login, mymap);
	}

	@Override
	public void onResponse(String response) {
		closeProgressDialog();
		Bean_Login tempBean = GsonTools.gson2Bean(response, Bean_Login.class);
		// A reply that is not valid JSON parses to null and is dropped without a message; the
		// dialog has already been closed above.
		if (tempBean == null) {
			return;
		}
		if (tempBean.code.equals("0")) {
			loginSucceeded(tempBean.data, account, pwd);
		} else {
			CommonUtil.StartToast(context, tempBean.message);
		}
	}
}
