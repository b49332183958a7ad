/*
 * Shows the signed-in user's name, phone, payment account and account number, and lets the user
 * ask to change them. onCreate injects the annotated views and calls init to set up the title bar.
 * Each onResume calls sendRequest, which posts userId, shopId and a token to the "getMyInfo"
 * endpoint with this activity as the listener. onResponse then fills the four fields from the
 * first dataList entry. The "申请修改" button reads back whatever text those views hold at that
 * moment, not the parsed reply.
 */
package com.veldabex.laundry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_MyInfo;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class Activity_MyInfo extends BaseActivity {

	// 类的成员属性
	private ImageView mLeftImage;
	private TextView mTitleText;
	private TextView mRightText;
	/**
	 * Endpoint name handed to executeRequest; set in the constructor so it is ready before
	 * onCreate runs.
	 */
	private String mURL;
	private Bean_MyInfo bean_myInfo;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_pay_acconut)
	private TextView tv_pay_acconut;
	@ViewInject(R.id.tv_account_number)
	private TextView tv_account_number;

	public Activity_MyInfo() {
		super();
		mURL = "getMyInfo";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo);
		// Must follow setContentView, because the @ViewInject fields are looked up in the layout
		// just set; onClick and onResponse dereference them.
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 完成该Activity所有数据和控件的初始化工作，setListner以及数据数据填充*
	 */
	@Override
	protected void init() {
		initdate();
		findViewById();
		setListner();
	}

	private void initdate() {
	}

	/**
	 * 完成全部控件变量的初始化操作
	 */
	@Override
	protected void findViewById() {
		mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
		mRightText = (TextView) findViewById(R.id.tv_titlebar_right);
		mRightText.setVisibility(View.VISIBLE);
		mTitleText.setText("我的信息");
		mRightText.setText("申请修改");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		mRightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.tv_titlebar_right:
			// The values come from the text views (trimmed), not from bean_myInfo, so the target
			// screen gets exactly what is displayed.
			Intent intent=new Intent(Activity_MyInfo.this, Activity_ApplyModification.class);
			intent.putExtra("name", tv_name.getText().toString().trim());
			intent.putExtra("phone", tv_phone.getText().toString().trim());
			intent.putExtra("payacconut", tv_pay_acconut.getText().toString().trim());
			intent.putExtra("accountnumber", tv_account_number.getText().toString().trim());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(String response) {
		Log.i("lr", "我的" + response.toString());
		bean_myInfo = GsonTools.gson2Bean(response, Bean_MyInfo.class);
		if (bean_myInfo != null) {
			// Any code other than "0" is an error reply: its message is toasted and the fields
			// keep their earlier text. A reply that parses to null is ignored without feedback.
			if (!bean_myInfo.code.equals("0")) {
				CommonUtil.StartToast(context, bean_myInfo.message);
			} else {
				//获取到我的信息
				tv_account_number.setText(bean_myInfo.data.dataList.get(0).account);
				tv_name.setText(bean_myInfo.data.dataList.get(0).userName);
				tv_phone.setText(bean_myInfo.data.dataList.get(0).userPhone);
				tv_pay_acconut.setText(bean_myInfo.data.dataList.get(0).moneyAccount);
			}
		}
	}

	/**
	 * 发送请求
	 */
	public void sendRequest() {
		Map<String, String> map = new HashMap<String, String>();
		// 传入请求参数 userId, shopId, token
		map.put("userId", CommApplication.getInstance().userId);
		map.put("shopId", CommApplication.getInstance().shopId);
		// token：md5加密串(shopId+userId+key)
		map.put("token", StringUtil.digest(CommApplication.getInstance().shopId + CommApplication.getInstance().userId
				+ getResources().getString(R.string.token)));
		// Passing this activity as the listener routes the reply to onResponse above.
		executeRequest(mURL, map, Activity_MyInfo.this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, both after onCreate and when coming back from the edit-request
		// screen, so the fields are reloaded each time the screen is shown.
		sendRequest();
		super.onResume();
	}
}
