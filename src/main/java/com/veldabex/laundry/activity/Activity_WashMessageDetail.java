/*
 * Shows one booking's details: init reads bookingId from the intent, and getData posts it with a
 * digest token to appointerInfo. The inline listener fills the name, phone, address, email, time
 * and message labels. The phone number from the reply is kept so the call button can dial it.
 */
package com.veldabex.laundry.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_WashMessageDetail;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class Activity_WashMessageDetail extends BaseActivity {

	@ViewInject(R.id.re_washmessagedetail_message)
	RelativeLayout mMessage;
	@ViewInject(R.id.tv_washmessagedetail_othertext)
	TextView mOther;
	@ViewInject(R.id.tv_washmessagedetail_useremail)
	TextView mEmail;
	@ViewInject(R.id.tv_washmessagedetail_useraddress)
	TextView mAddress;
	@ViewInject(R.id.tv_washmessagedetail_userphonenumber)
	TextView mPhoneNumber;

	@ViewInject(R.id.tv_washmessagedetail_username)
	TextView tv_washmessagedetail_username;// 姓名
	@ViewInject(R.id.tv_washmessagedetail_time)
	TextView mTime;

	@ViewInject(R.id.btn_washmessagedetail_phone)
	Button btn_washmessagedetail_phone;

	private String bookingId;
	private String url = "appointerInfo";
	private String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washmessagedetail);
		ViewUtils.inject(this);
		init();
		// init does not set listeners, so setListner is called here; getData comes last because
		// the listener it registers writes to the injected views.
		setListner();
		getData();

	}

	@Override
	protected void init() {
		bookingId = getIntent().getStringExtra("bookingId");
		initTitle("", "预约上门", null);
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListner() {
		btn_washmessagedetail_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.btn_washmessagedetail_phone:
			// Places the call directly with ACTION_CALL instead of opening the dialer, which
			// Android allows only with the call-phone permission; phoneNumber is filled by the
			// reply in getData.
			Uri uri = Uri.parse("tel:" + phoneNumber);
			Intent in = new Intent(Intent.ACTION_CALL, uri);
			startActivity(in);
			break;
		}
	}

	@Override
	public void onResponse(String arg0) {

	}

	private void getData() {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("bookingId", bookingId);
		map.put("token", StringUtil.digest(bookingId
				+ getResources().getString(R.string.token)));
		// Uses its own listener, so the activity's onResponse above is not used for this reply.
		executeRequest(url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				closeProgressDialog();
				Bean_WashMessageDetail mBean = GsonTools.gson2Bean(arg0,
						Bean_WashMessageDetail.class);
				// 解析失败时不处理
				if (mBean == null) {
					return;
				}
				// Code 0 marks success; other codes show the server's message as a toast.
				if (mBean.code.equals("0")) {
					phoneNumber = mBean.data.phoneNumber;
					tv_washmessagedetail_username.setText(mBean.data.customerName);
					mPhoneNumber.setText(mBean.data.phoneNumber);
					String address=mBean.data.address;
					//解析地区字段
					if(address.contains("mainland")){
						if(address.indexOf("mainland")==0){
							address=address.substring(9).replace("/", " ").replace(":", " ");
						}else{
							address=address.replace("/", " ").replace(":", " ");
						}
					}else{
						address=address.replace("/", " ").replace(":", " ");
					}
					mAddress.setText(address);
					mEmail.setText(mBean.data.email);
					mTime.setText(mBean.data.bookingTime);
					mOther.setText(mBean.data.messageContent);
				} else {
					CommonUtil.StartToast(context, mBean.message);
				}

			}
		});
	}
}
