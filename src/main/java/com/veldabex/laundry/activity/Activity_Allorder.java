/*
 * Shows a placeholder all-orders screen with a back button. onCreate sets the layout and calls
 * init(), which finds the title bar views, titles it 全部订单 and wires the back image to onClick,
 * which finishes the activity.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldabex.laundry.R;

public class Activity_Allorder extends BaseActivity{

	private ImageView mLeftImage;
	private TextView mTitleText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No ViewUtils.inject here, so views are reached only through findViewById.
		setContentView(R.layout.allorder);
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
		mTitleText=(TextView) findViewById(R.id.tv_titlebar_title);
		mTitleText.setText("全部订单");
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
	/**
	 * No request is sent from this screen, so there is no response to handle.
	 */
	@Override
	public void onResponse(String result) {
		
	}

}
