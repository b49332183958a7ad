/*
 * Runs the settings screen. It opens the password, feedback and about screens, dials a fixed
 * number, logs out, and switches push notifications on or off. setListner reads the saved push
 * flag from shared preferences to set the toggle's starting state. Each toggle change sets
 * pushState and posts the new state through executeRequest, and onResponse writes pushState back
 * to preferences only when the server returns code 0. Logout starts the login screen first, then
 * clears the config, closes the tracked activities, stops push and exits the application.
 */
package com.veldabex.laundry.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.MySerializable;
import com.veldabex.laundry.jpush.JPushManager;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.Logger;
import com.veldabex.laundry.util.SharePrefUtil;
import com.veldabex.laundry.util.StringUtil;
import com.veldabex.laundry.view.MyToggleButton;

import java.util.HashMap;
import java.util.Map;

public class Activity_SetUp extends BaseActivity {
	private ImageView mLeftImage;
	private TextView mTitleText;
	
	@ViewInject(R.id.rl_passwordmanage)
	private RelativeLayout rl_passwordmanage;
	@ViewInject(R.id.rl_feedback)
	RelativeLayout rl_feedback;
	@ViewInject(R.id.rl_aboutus)
	RelativeLayout rl_aboutus;
	@ViewInject(R.id.rl_version)
	RelativeLayout rl_version;
	@ViewInject(R.id.bt_change)
	Button bt_change;
	@ViewInject(R.id.mtoggle)
	MyToggleButton mtb_switch;

	/**
	 * The push value the user picked last. It is written to preferences only in onResponse, so
	 * preferences keep the last value the server accepted.
	 */
	private boolean pushState ;
	private	String url_jpsh ="updatePushstate";
	/**
	 * Gates the toggle callback: a change is posted only while this equals 1.
	 */
	private int type = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		// Must run after setContentView so the @ViewInject fields bind to the inflated layout;
		// setListner dereferences them.
		ViewUtils.inject(this);
		addTempActvity(this);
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
		mTitleText.setText("设置");
	}

	@Override
	protected void setListner() {
		rl_version.setOnClickListener(this);
		mLeftImage.setOnClickListener(this);
		rl_passwordmanage.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		bt_change.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		// False when the key was never saved, so a fresh install shows the toggle off.
		pushState = SharePrefUtil.getInstance().getBoolean(context, context.getResources().getString(R.string.share_pushstate), false);
		if(pushState){
			mtb_switch.setState(true);
			type = 1;
		}
		else{
			mtb_switch.setState(false);
			type = 1;
		}
		mtb_switch.setOnToggleButtonClickListener(new MyToggleButton.ToggleButtonCallBackListener() {
			
			@Override
			public void chanage(boolean isCheck) {
				Logger.e("状态", isCheck + "");
				if(type == 1){
					// Set before the request goes out, because onResponse persists this field
					// rather than the callback argument.
					pushState = isCheck;
					postStateChange(isCheck);
				}
				
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		Intent intentpwd,intentfb,intentau,intenlogin;
		Intent tel;
		switch (v.getId()) {
		case R.id.rl_passwordmanage:
			intentpwd = new Intent(this, Activity_PassWrodManager.class);
			startActivity(intentpwd);
			break;
		case R.id.rl_feedback:
			intentfb = new Intent(this, Activity_FeedBack.class);
			startActivity(intentfb);
			break;
		case R.id.rl_aboutus:
			intentau = new Intent(this, Activity_AboutUs.class);
			startActivity(intentau);
			break;
		case R.id.rl_version:
			tel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(tel);
			break;
		case R.id.bt_change:
			// Login is started before the app-wide exit, so a screen is still queued once every
			// tracked activity has been closed.
			intenlogin = new Intent(this, Activity_Login.class);
			startActivity(intenlogin);
			SharePrefUtil.getInstance().ClearConfig();
			exitTemp();
			JPushManager.newInstence(context).stopJPush();
			application.exit();
			break;
		case R.id.tv_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	 /**
	  * A null parse result only closes the progress dialog. A code of 0 saves the chosen push
	  * state and shows a success toast. Any other code shows the server's message and leaves the
	  * stored value unchanged.
	  */
	 public void onResponse(String response) {
		        closeProgressDialog();
		        MySerializable bean_Result = GsonTools.gson2Bean(response, MySerializable.class);
		        if(bean_Result != null){
		            if(Integer.parseInt(bean_Result.code) == 0){
		            	SharePrefUtil.getInstance().saveBoolean(context, context.getResources().getString(R.string.share_pushstate), pushState);
		            	CommonUtil.StartToast(context, "设置成功");
		            	
		            }else{
		            	CommonUtil.StartToast(context, bean_Result.message);
		            }
		        }
		    }

	
	
	
	/**
	 * Sends "0" when the toggle is checked and "1" when it is not. The token is a digest of
	 * shopId, state and the token resource joined in that order, so it changes with either
	 * parameter. Example: checking the toggle digests shopId + "0" + token.
	 */
	private void postStateChange(boolean isCheck) {
		showProgressDialog();
		Map<String,String> map = new HashMap<String,String>();
		
		String state ;
		if(isCheck){
			state = "0";
		}
		else{
			state = "1";
		}
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("state", state);
		map.put("token", StringUtil.digest(CommApplication.getInstance().shopId+state+getResources().getString(R.string.token)));
		
		executeRequest(url_jpsh,map);
	}
}
