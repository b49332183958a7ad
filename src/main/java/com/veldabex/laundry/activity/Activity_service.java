/*
 * Shows a screen with a titlebar and a phone-number text. Tapping the text starts a direct call,
 * and the left titlebar image closes the screen. init looks the views up in findViewById before
 * setListner makes this activity their click listener, and setListner depends on that order.
 */
package com.veldabex.laundry.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldabex.laundry.R;

public class Activity_service extends BaseActivity{
	private ImageView mLeftImage;
	private TextView mTitleText;
	private TextView mTitleRight;
	private TextView telphoto;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		init();
	}
	@Override
	public void onResponse(String response) {
		
	}

	@Override
	protected void init() {
		findViewById();
		setListner();
		
	}
	@Override
	protected void findViewById() {
		mLeftImage = (ImageView)findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView)findViewById(R.id.tv_titlebar_title);
		mTitleRight = (TextView)findViewById(R.id.tv_titlebar_right);
		telphoto =  (TextView)findViewById(R.id.telphoto);
		mTitleRight.setVisibility(View.VISIBLE);
		mTitleText.setText("找回密码");
	}
	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		telphoto.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// The base onClick is empty, so this switch alone decides what a tap does.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.telphoto:
			// ACTION_CALL dials at once instead of opening the dialer, and Android allows that
			// only when the app holds the CALL_PHONE permission.
			Intent intent2 = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "4000000000"));
			startActivity(intent2);
			
			break;
		case R.id.tv_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

}
