/*
 * Acts as the home screen. Seven tiles are looked up once, all share this activity as their click
 * listener, and onClick routes by view id to the screen for each tile through
 * startActivity(Class). The collect-clothes tile instead makes a round trip: it starts an external
 * scan activity for result with REQUEST_SCAN, and onActivityResult forwards the scanned text to
 * the order screen. Nothing here sends a request, so onResponse is left empty.
 */
package com.veldabex.laundry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.veldabex.laundry.activity.Activity_AllOrderMsg;
import com.veldabex.laundry.activity.Activity_Message;
import com.veldabex.laundry.activity.Activity_MyInfo;
import com.veldabex.laundry.activity.Activity_MyShop;
import com.veldabex.laundry.activity.Activity_SetUp;
import com.veldabex.laundry.activity.Activity_SubmitOrder;
import com.veldabex.laundry.activity.Activity_Wallet;
import com.veldabex.laundry.activity.BaseActivity;

/**
 * 首页: one tile for each of orders, collecting clothes, messages, wallet, my info, settings and
 * my shop. 收衣 asks a barcode scanner app for the customer's code and hands its text to
 * Activity_SubmitOrder as the extra "result".
 */
public class MainActivity extends BaseActivity {

	/**
	 * Request code that ties the scanner's answer in onActivityResult to the scan started in
	 * onClick; an answer with any other code is ignored there.
	 */
	private static final int REQUEST_SCAN = 1;

	private LinearLayout lin_main_allorder;
	private LinearLayout lin_main_chargeclothes;
	private LinearLayout lin_main_message;
	private LinearLayout lin_main_wallet;
	private LinearLayout lin_main_myinfo;
	private LinearLayout lin_main_setup;
	private LinearLayout lin_main_theshop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs after LoadView(R.layout.main) so that the tile ids looked up in findViewById
		// resolve against this layout.
		LoadView(R.layout.main);
		init();
	}

	@Override
	protected void init() {
		findViewById();
		setListner();
	}

	@Override
	protected void findViewById() {
		lin_main_allorder = (LinearLayout) findViewById(R.id.lin_main_allorder);
		lin_main_chargeclothes = (LinearLayout) findViewById(R.id.lin_main_chargeclothes);
		lin_main_message = (LinearLayout) findViewById(R.id.lin_main_message);
		lin_main_wallet = (LinearLayout) findViewById(R.id.lin_main_wallet);
		lin_main_myinfo = (LinearLayout) findViewById(R.id.lin_main_myinfo);
		lin_main_setup = (LinearLayout) findViewById(R.id.lin_main_setup);
		lin_main_theshop = (LinearLayout) findViewById(R.id.lin_main_theshop);
	}

	@Override
	protected void setListner() {
		lin_main_allorder.setOnClickListener(this);
		lin_main_chargeclothes.setOnClickListener(this);
		lin_main_message.setOnClickListener(this);
		lin_main_wallet.setOnClickListener(this);
		lin_main_myinfo.setOnClickListener(this);
		lin_main_setup.setOnClickListener(this);
		lin_main_theshop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base onClick still runs before the switch, so whatever it does for a view happens in
		// addition to the tile routing below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lin_main_allorder:// 订单
			startActivity(Activity_AllOrderMsg.class);
			break;
		case R.id.lin_main_chargeclothes:// 收衣: 扫描顾客的二维码
			// An implicit intent by action, so whichever installed app answers this scan action is
			// used; by the ZXing convention its result carries the text under SCAN_RESULT.
			Intent scan = new Intent("com.google.zxing.client.android.SCAN");
			startActivityForResult(scan, REQUEST_SCAN);
			break;
		case R.id.lin_main_message:// 消息
			startActivity(Activity_Message.class);
			break;
		case R.id.lin_main_wallet:// 钱包
			startActivity(Activity_Wallet.class);
			break;
		case R.id.lin_main_myinfo:// 我的信息
			startActivity(Activity_MyInfo.class);
			break;
		case R.id.lin_main_setup:// 设置
			startActivity(Activity_SetUp.class);
			break;
		case R.id.lin_main_theshop:// 我的店铺
			startActivity(Activity_MyShop.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan comes back without data and opens nothing.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent(this, Activity_SubmitOrder.class);
			// The scanned text goes on unparsed: a code that reads ABC123 arrives at
			// Activity_SubmitOrder as the string extra result with value ABC123. If the extra is
			// absent, the value is null.
			intent.putExtra("result", data.getStringExtra("SCAN_RESULT"));
			startActivity(intent);
		}
	}

	/**
	 * No request is ever sent from this screen, so no response arrives to handle.
	 */
	@Override
	public void onResponse(String response) {

	}
}
