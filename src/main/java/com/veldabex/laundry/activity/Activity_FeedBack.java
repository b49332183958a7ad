/*
 * Collects the user's feedback text and posts it with the shop id. The title views are looked up
 * by id, while the input, counter and submit views are injected, so ViewUtils.inject must run
 * before init. A text watcher shows how many of the 200 characters remain. Submitting is allowed
 * only when the trimmed text is 10 to 200 characters long, and a zero code in the reply closes the
 * screen with a thank-you toast.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.MySerializable;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class Activity_FeedBack extends BaseActivity {
	private ImageView mLeftImage;

	private TextView mTitleText;
	@ViewInject(R.id.et_msg)
	private EditText et_msg;
	@ViewInject(R.id.tv_inputnumber)
	private TextView tv_inputnumber;
	@ViewInject(R.id.tv_commit)
	private TextView tv_commit;
	private String url_feekBackContent = "feekBackContent";
	private MySerializable bean_Result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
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
		mTitleText.setText("意见反馈");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		et_msg.addTextChangedListener(mTextWatcher);
		tv_commit.setOnClickListener(this);
	}

	/**
	 * The counter shows 200 minus the untrimmed length; for example, 15 typed characters show 185.
	 * Past 200 the counter keeps its last value. temp is set in onTextChanged, which runs before
	 * afterTextChanged.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() <= 200) {
				tv_inputnumber.setText((200 - temp.length()) + "");
			}
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.tv_commit:
			// Both bounds are checked on the trimmed text, the same value that sendRequest sends.
			if (et_msg.getText().toString().trim().length() >= 10
					&& et_msg.getText().toString().trim().length() <= 200) {
				sendRequest();
			} else {
				CommonUtil.StartToast(context, "反馈内容在10-200字之间");
			}
			break;
		}
	}

	@Override
	public void onResponse(String response) {
		Log.i("lr", "执行" + response);
		bean_Result = GsonTools.gson2Bean(response, MySerializable.class);
		if (bean_Result != null) {
			// The code must be numeric, or parseInt throws; a null parse result shows nothing at
			// all.
			if (Integer.parseInt(bean_Result.code) == 0) {
				CommonUtil.StartToast(context, "反馈成功！感谢您的建议和帮助！");
				finish();
			} else {
				CommonUtil.StartToast(context, bean_Result.message);
			}
			Log.i("lr", "状态" + bean_Result.code);
		}
	}

	private void sendRequest() {
		Map<String, String> map = new HashMap<String, String>();
		String msg = et_msg.getText().toString().trim();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("content", msg);
		// The token is a digest of the values in alphabetical key order (content, then shopId),
		// followed by the R.string.token resource.
		map.put("token", StringUtil.digest(msg
				+ CommApplication.getInstance().shopId
				+ getResources().getString(R.string.token)));
		executeRequest(url_feekBackContent, map, this);
	}
}
