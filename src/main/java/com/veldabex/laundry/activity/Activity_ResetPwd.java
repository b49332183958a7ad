/*
 * Sets a new password for the phone number passed in the launching Intent under "phoneNumber". The
 * finish button requires both fields to be non-empty after trimming and equal, then posts to the
 * "forgetPassword" endpoint with a digest token. On code "0" it opens MainActivity and calls
 * exitTemp; otherwise it only shows the server's message.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.MainActivity;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.MySerializable;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

// 忘记密码界面
public class Activity_ResetPwd extends BaseActivity {
	private ImageView mLeftImage;
	private TextView mTitleText;
	@ViewInject(R.id.tv_finish) private TextView tv_finish;
	@ViewInject(R.id.et_pwd) private EditText et_pwd;
	@ViewInject(R.id.et_pwd_c) private EditText et_pwd_c;
	private String url_reset = "forgetPassword";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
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
		mTitleText.setText("重置密码");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.tv_finish:
			// Text is trimmed before the check, so a field holding only spaces counts as empty.
			if(et_pwd.getText().toString().trim().length()>0&&et_pwd_c.getText().toString().trim().length()>0){
				if(et_pwd.getText().toString().trim().equals(et_pwd_c.getText().toString().trim())){
					resetPwd();
				}else{
					Toast.makeText(this, "两次输入在密码不一致", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}
				break;
		default:
			break;
		}

	}
	public void resetPwd(){
		// The phone number comes only from the Intent extra; the screen has no field for it.
		String phoneNumber = getIntent().getStringExtra("phoneNumber");
		String password = et_pwd.getText().toString();
		Map<String, String> mymap = new HashMap<String, String>();
		mymap.put("phoneNumber", phoneNumber);
		mymap.put("password", password);
		// The token digests the password, then the phone number, then the token string resource,
		// concatenated in that order.
		mymap.put("token", StringUtil.digest(password+phoneNumber + getResources().getString(R.string.token)));
		executeRequest(url_reset, mymap);
	}

	@Override
	public void onResponse(String result) {
		MySerializable tempBean = GsonTools.gson2Bean(result, MySerializable.class);
		// Code "0" means success; both branches show the server's message.
		if (tempBean.code.equals("0")) {
			CommonUtil.StartToast(context, tempBean.message);
			startActivity(MainActivity.class);
			exitTemp();
		}else{
			CommonUtil.StartToast(context, tempBean.message);
		}
		
	}
}
