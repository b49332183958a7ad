/*
 * Lets the user edit a name, phone number and settlement account and submit them to the server.
 * Fields are prefilled from intent extras, the Submit text in the title bar validates the input,
 * and valid input is posted as request "postMyInfo" with a digest token. The parsed reply decides
 * whether to toast and close the screen or toast and stay.
 */
package com.veldabex.laundry.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.MySerializable;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;
import com.veldabex.laundry.util.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * String.isEmpty, used throughout this class, is an API 9 call; the annotation tells lint that
 * level is accepted here.
 */
@TargetApi(9)
public class Activity_ApplyModification extends BaseActivity {
    private ImageView mLeftImage;
    private TextView mTitleText;
    private TextView mRightText;

    @ViewInject(R.id.et_apply_name)
    private EditText et_apply_name;
    @ViewInject(R.id.et_apply_phone)
    private EditText et_apply_phone;
    @ViewInject(R.id.et_apply_paynumber)
    private EditText et_apply_paynumber;


    /**
     * Holds the last parsed reply from the submit request.
     */
    private MySerializable bean_myInfo;
    private String name;
    private String phone;

    private String accountnumber;

    private String payacconut;


    /**
     * Request name passed to executeRequest when submitting.
     */
    private String upDate = "postMyInfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_modification);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void init() {
        // initdate runs before findViewById because the EditTexts it fills come from
        // ViewUtils.inject in onCreate, not from findViewById.
        initdate();
        findViewById();
        setListner();
    }

    /**
     * 初始化页面
     **/
    private void initdate() {

        // All four extras are read by key as spelled here, so the caller must supply them under
        // these exact names.
        payacconut = getIntent().getStringExtra("payacconut");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        accountnumber = getIntent().getStringExtra("accountnumber");

        if (!name.isEmpty()) {
            et_apply_name.setText(name);
        }
        if (!phone.isEmpty()) {
            et_apply_phone.setText(phone);
        }
        // Whether the account field is filled depends on accountnumber, but the text written into
        // it comes from payacconut.
        if (!accountnumber.isEmpty()) {
            et_apply_paynumber.setText(payacconut);
        }

    }

    @Override
    protected void findViewById() {
        mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
        mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
        mRightText = (TextView) findViewById(R.id.tv_titlebar_right);
        mTitleText.setText("编辑信息");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("提交");
    }

    @Override
    protected void setListner() {
        mLeftImage.setOnClickListener(this);
        mRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                finish();
                break;

            case R.id.tv_titlebar_right:
                sendPostRequest();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(String result) {
    }

    public void sendPostRequest() {
        Map<String, String> map = new HashMap<String, String>();

        String mUserName = et_apply_name.getText().toString();
        String mUserPhone = et_apply_phone.getText().toString();
        String mMoneyAccount = et_apply_paynumber.getText().toString();

        // Checks run in order and stop at the first failure, which gets its own toast and sends
        // nothing. For example, an empty name plus a bad phone shows only 姓名不能为空.
        if (mUserName.isEmpty()) {
            CommonUtil.StartToast(context, "姓名不能为空");
        } else if (mUserPhone.isEmpty()) {
            CommonUtil.StartToast(context, "手机号码不能为空");
        } else if (!ValidateUtils.isMobile(mUserPhone)) {
            CommonUtil.StartToast(context, "手机号不符合格式");
        } else if (mMoneyAccount.isEmpty()) {
            CommonUtil.StartToast(context, "结算账号不能为空");
        } else {
            // User and shop ids come from the application singleton rather than from the form.
            map.put("userId", CommApplication.getInstance().userId);
            map.put("shopId", CommApplication.getInstance().shopId);
            map.put("userName", mUserName);
            map.put("userPhone", mUserPhone);
            map.put("moneyAccount", mMoneyAccount);
            // The token digests moneyAccount, shopId, userId, userName and userPhone followed by
            // the app's token string. Any change to this order or to any value produces a
            // different digest.
            map.put("token", StringUtil.digest(mMoneyAccount + CommApplication.getInstance().shopId + CommApplication
                            .getInstance().userId + mUserName + mUserPhone +
                            getResources().getString(R.string.token)
            ));

            executeRequest(upDate, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.i("lr", "我的更改" + response.toString());
                    bean_myInfo = GsonTools.gson2Bean(response, MySerializable.class);
                    // If the reply cannot be parsed, nothing is shown and the form stays open.
                    if (bean_myInfo != null) {
                        // Code "0" counts as success: the server message is toasted and the screen
                        // closes. Any other code shows the message and keeps the form so the user
                        // can correct it.
                        if (bean_myInfo.code.equals("0")) {
                            CommonUtil.StartToast(context, bean_myInfo.message);
                            finish();
                        } else {
                            CommonUtil.StartToast(context, bean_myInfo.message);
                        }
                    }
                }
            });
        }
    }

}
