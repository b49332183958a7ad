/*
 * Shows a static about-us screen whose only action is closing itself. onCreate sets the layout and
 * injects views, then init() looks up the title bar views, sets the title to 关于我们 and routes the
 * back image's clicks to onClick, which finishes the activity.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.veldabex.laundry.R;

/**
 * CLASS:关于我们
 */

public class Activity_AboutUs extends BaseActivity{

	private ImageView mLeftImage;
	private TextView mTitleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// Injection runs before init() so anything bound by annotation exists when the title bar
		// is set up.
		ViewUtils.inject(this);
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
		mTitleText.setText("关于我们");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first, then this screen's own ids are checked.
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
	 * No request is made from this screen, so the response callback has nothing to handle.
	 */
	@Override
	public void onResponse(String result) {

	}

}
