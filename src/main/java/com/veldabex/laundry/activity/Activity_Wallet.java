/*
 * Shows the shop's coin wallet: onCreate finds the views, sets listeners and sends one myWallet
 * request keyed by shopId, with a progress dialog that onResponse closes. The activity is its own
 * response listener, so the reply is parsed there into Bean_MyWallet. When code is 0 the reply is
 * copied into the income, balance and other labels; otherwise its message is shown as a toast.
 * Buttons open the top-up, withdraw, coin explanation and agreement pages.
 */
package com.veldabex.laundry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_MyWallet;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的洗衣币页面
 */
public class Activity_Wallet extends BaseActivity {


	
	@ViewInject(R.id.tv_my_wash_coin)
	TextView tv_my_wash_coin;
	@ViewInject(R.id.tv_today_in)
	TextView tv_today_in;
	@ViewInject(R.id.tv_wallet_coast)
	TextView tv_wallet_coast;
	@ViewInject(R.id.tv_wallet_ren)
	TextView tv_wallet_ren;
	@ViewInject(R.id.tv_wallet_ti)
	TextView tv_wallet_ti;
	private ImageView mRightImage;
	@ViewInject(R.id.bt_explain)
	TextView bt_explain;
	@ViewInject(R.id.bt_payment)
	Button bt_payment;
	@ViewInject(R.id.bt_ti)
	Button bt_ti;
	private TextView mTitleText;
	private ImageView mLeftImage;
	private Bean_MyWallet myBean;
	private String url_myWallet = "myWallet";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet);
		ViewUtils.inject(this);
		init();
		sendRequest();
		
		
		// Changes the explanation text colour while pressed and restores it on release; returning
		// false leaves the event unconsumed, so the click listener still opens the explanation
		// page.
		bt_explain.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case android.view.MotionEvent.ACTION_DOWN:
					bt_explain.setTextColor(getResources().getColor(R.color.bg_yellow));
					break;
				case android.view.MotionEvent.ACTION_UP:
					bt_explain.setTextColor(getResources().getColor(R.color.shoppingcar_text_textcolor_jin));
					break;

				default:
					break;
				}
				return false;
			}
		});

	}
	
	@Override
	protected void init() {
		findViewById();
		setListner();
	}

	@Override
	protected void findViewById() {
		mLeftImage = (ImageView) this.findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) this.findViewById(R.id.tv_titlebar_title);
		mRightImage = (ImageView) this.findViewById(R.id.iv_titlebar_right);
		mTitleText.setText("我的洗衣币");
		mRightImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		mRightImage.setOnClickListener(this);
		bt_explain.setOnClickListener(this);
		bt_payment.setOnClickListener(this);
		bt_ti.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
			case R.id.iv_titlebar_right:
				// The title bar's right icon opens the agreement page with a URL taken from a
				// string resource.
				Intent waintent=new Intent(Activity_Wallet.this, Activity_WithdrawalAgreement.class);
				waintent.putExtra("url", getResources().getString(R.string.coin_lifturl_l));
				startActivity(waintent);
				break;
		case R.id.bt_payment://充值
			Intent pintent=new Intent(Activity_Wallet.this, Activity_PaymentInformation.class);
			startActivity(pintent);
			break;
		case R.id.bt_ti://提现
			Intent sell=new Intent(Activity_Wallet.this, Activity_PaymentInformation_Sell.class);
			startActivity(sell);
			break;
		case R.id.bt_explain://洗衣币说明
			Intent eintent=new Intent(Activity_Wallet.this, Activity_Explain.class);
			eintent.putExtra("url", getResources().getString(R.string.coin_convert));
			startActivity(eintent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String arg0) {
		// A reply that fails to parse leaves myBean null; the dialog is still closed and nothing
		// else changes.
		myBean = GsonTools.gson2Bean(arg0, Bean_MyWallet.class);
		closeProgressDialog();
		if (myBean != null) {
			// Code 0 marks success; any other code shows the server's message.
			if (myBean.code.equals("0")) {
				// Adding an empty string turns the values into text before they are set.
				tv_today_in.setText(myBean.data.income+"");
				tv_my_wash_coin.setText(myBean.data.myCoinNum+"");
				tv_wallet_coast.setText(myBean.data.number);
				tv_wallet_ren.setText(myBean.data.exchangeUrl);
				tv_wallet_ti.setText(myBean.data.withdrawUrl);
			} else {
				CommonUtil.StartToast(context, myBean.message);
			}

		}
	}
	public void sendRequest(){
		Map<String,String> map=new HashMap<String,String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		// The token is a digest of shopId followed by the token string resource, and the request
		// carries both.
		map.put("token", StringUtil.digest(CommApplication.getInstance().shopId
					+getResources().getString(R.string.token)));
		executeRequest(url_myWallet, map, this);
		// The dialog is shown after the request is queued and closed at the start of onResponse.
		showProgressDialog();
	}

}
