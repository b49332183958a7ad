/*
 * Lets a shop change its password: the save button checks that the old, new and confirmation
 * fields each hold 6 to 16 characters after trimming and that the new and confirmation values
 * match, and only then does sendRequest post the change with a signed token. onResponse receives
 * the reply to that request, closes the progress dialog and finishes the screen when the server
 * reports success.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.MySerializable;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class Activity_PassWrodManager extends BaseActivity{
	private ImageView mLeftImage;
	private TextView mTitleText;
	private TextView mSave;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_new_pwd_confirm;
	/**
	 * Endpoint name handed to executeRequest; the reply arrives in onResponse below.
	 */
	private String myUrl = "updatePassWord";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwordmanage);
		init();
	}

	@Override
	protected void init() {
		findViewById();
		setListner();
	}

	@Override
	protected void findViewById() {
		/**
		 * 获取TitleBar上面的组件
		 */
		mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
		mSave = (TextView) findViewById(R.id.tv_save);

		/**
		 * 获取中的布局上的组件
		 */
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd_confirm = (EditText) findViewById(R.id.et_new_pwd_confirm);
		
		
		mTitleText.setText("密码管理");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.tv_save:
			String oldpwd = et_old_pwd.getText().toString().trim();
			String newpwd = et_new_pwd.getText().toString().trim();
			String confirmpwd = et_new_pwd_confirm.getText().toString().trim();
			if (oldpwd != null && newpwd != null && confirmpwd != null) {
				// Bounds are inclusive, so 6 and 16 characters pass; "abc12" (5 characters) or a
				// 17-character value shows the toast, and break leaves the switch so no request is
				// sent.
				if (oldpwd.length() > 16 || newpwd.length() > 16||confirmpwd.length() > 16||oldpwd.length() < 6 || newpwd.length() < 6||confirmpwd.length() < 6) {
					CommonUtil.StartToast(context, "密码为6-16个字符");
					break;
				}
				//确认新密码和两次输入相同
				if (newpwd.equals(confirmpwd)) {
					//发送网络请求
					sendRequest();
				}else {
					CommonUtil.StartToast(context, "两次输入的密码不一样，重新输入");
				}
					
			}else {
				CommonUtil.StartToast(context, "密码不能为空");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(String arg0) {
		
		closeProgressDialog();
		// When the reply cannot be parsed into a bean, only the dialog closes; code "0" counts as
		// success, and any other code shows the server's message and keeps the screen open.
		MySerializable bean=GsonTools.gson2Bean(arg0, MySerializable.class);
		if (bean!=null) {
			if (bean.code.equals("0")) {
				CommonUtil.StartToast(context, "修改成功");
				finish();
				
			}else {
				CommonUtil.StartToast(context, bean.message);
			}
			
		}
		
		
	}

	public void sendRequest() {
		showProgressDialog();
		
		String oldPWD = et_old_pwd.getText().toString();
		String newPWD = et_new_pwd.getText().toString();
		Map<String,String> map = new HashMap<String,String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("oldPassWord", oldPWD);
		map.put("newPassWord", newPWD);
		// The token is the digest of new password, old password, shop id and the token string
		// resource, joined in that order; changing the order or any part changes the token.
		map.put("token", StringUtil.digest(newPWD+oldPWD+ CommApplication.getInstance().shopId+getResources().getString(R.string.token)));
		executeRequest(myUrl, map, Activity_PassWrodManager.this);
	}

}
