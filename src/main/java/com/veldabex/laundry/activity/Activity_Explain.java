/*
 * Shows a web page whose address comes from the launching intent's "url" extra, under a fixed
 * title, with the title-bar back image closing the screen. init looks up the views, loads the page
 * and sets the title, then attaches the click listener. onResponse is empty because this screen
 * sends no request.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.view.MyWebView;

public class Activity_Explain extends BaseActivity {
	private ImageView mLeftImage;

	private TextView mTitleText;

	private MyWebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		init();
	}

	@Override
	protected void init() {
		findViewById();
		setListner();
	}

	@Override
	protected void findViewById() {
		mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
		// A missing extra becomes an empty string, so loadUrl always gets a non-null value.
		String url = getIntent().getStringExtra("url")==null?"":getIntent().getStringExtra("url");
		mWebView = (MyWebView) findViewById(R.id.wb);
		mWebView.loadUrl(url);
		mTitleText.setText("合作协议");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		}
	}

	@Override
	public void onResponse(String response) {
	}
}
