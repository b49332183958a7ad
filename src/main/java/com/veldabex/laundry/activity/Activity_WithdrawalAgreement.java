/*
 * Shows a web page in a MyWebView under a titlebar whose title is always set to 洗衣币说明. The page
 * address comes from the launching Intent's "url" extra. onCreate sets the layout and then calls
 * init, which finds the views before attaching listeners because setListner uses mLeftImage.
 * Tapping the left titlebar image closes the screen.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.view.MyWebView;

/**
 * 
* @ClassName: Activity_WithdrawalAgreement 
* @Description: 提现协议界面
*
 */
public class Activity_WithdrawalAgreement extends BaseActivity{
	private ImageView mLeftImage;
	private TextView mTitleText;
	private MyWebView mWebView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawalagreement);
		init();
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
		mTitleText.setText("洗衣币说明");
		// A missing "url" extra becomes an empty string, so loadUrl still gets a non-null
		// argument.
		String uri = getIntent().getStringExtra("url")==null?"":getIntent().getStringExtra("url");
		
		 mWebView = (MyWebView)findViewById(R.id.wb);
		 mWebView.loadUrl(uri);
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
		default:
			break;
		}
	}
	
	@Override
	public void onResponse(String response) {
		
	}

}
