/*
 * Shows the shop screen: it sets the title bar texts and wires only the back arrow, which closes
 * the page, while onResponse ignores any reply.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldabex.laundry.R;

public class Activity_TheShop extends BaseActivity {

	private TextView mRightText;
	private TextView mTitleText;
	private ImageView mLeftImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theshop);
		init();
	}

	@Override
	protected void init() {
		// findViewById must run before setListner, which uses the views it finds.
		findViewById();
		setListner();
	}

	@Override
	protected void findViewById() {
		mLeftImage = (ImageView) this.findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) this.findViewById(R.id.tv_titlebar_title);
		mRightText = (TextView) this.findViewById(R.id.tv_titlebar_right);
		mTitleText.setText("我的店铺");
		mRightText.setText("修改申请");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then the back arrow closes the page.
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
	public void onResponse(String arg0) {

	}

}
