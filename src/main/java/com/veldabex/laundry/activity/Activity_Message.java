/*
 * Lists the shop's messages. onCreate sets the layout, lets xUtils fill lv_news from its
 * @ViewInject id, and then ties the adapter to mList. Each onResume calls sendRequest, which posts
 * the shop id and its digest token. onResponse replaces the contents of mList with the server's
 * data. Tapping a booking-reminder row opens its detail, other rows do nothing, and the title
 * bar's left button closes the screen.
 */
package com.veldabex.laundry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_Item_Message;
import com.veldabex.laundry.demain.Bean_Message;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页面. The list is fetched in onResume, so it reloads each time the screen returns to the
 * front and a booking read in Activity_WashMessageDetail loses its red dot.
 */
public class Activity_Message extends BaseActivity {

	@ViewInject(R.id.lv_news)
	ListView lv_news;
	/**
	 * The adapter holds this same list, so clear and addAll here, followed by
	 * notifyDataSetChanged, update the screen.
	 */
	private List<Bean_Message.Bean_MessageDetail> mList = new ArrayList<Bean_Message.Bean_MessageDetail>();
	private Adapter_Item_Message adapter;
	private String url_message = "getMessage";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		// Must follow setContentView, because injection looks lv_news up in the layout just set,
		// and init below already uses it.
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void init() {
		initTitle("", getResources().getString(R.string.message_title), null);
		findViewById();
		setListner();
	}

	@Override
	protected void findViewById() {
		adapter = new Adapter_Item_Message(Activity_Message.this, mList);
		lv_news.setAdapter(adapter);
	}

	@Override
	protected void setListner() {
		lv_news.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bean_Message.Bean_MessageDetail item = mList.get(position);
				// Only a booking opens a detail; its messageId is the booking's id.
				if ("洗衣预约提醒".equals(item.messageTitle)) {
					Intent intent = new Intent(Activity_Message.this, Activity_WashMessageDetail.class);
					intent.putExtra("bookingId", item.messageId);
					startActivity(intent);
				}
			}
		});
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
	protected void onResume() {
		super.onResume();
		// Also runs when the screen is first shown, so onCreate needs no separate request; every
		// return to the front, such as coming back from a detail, sends one more request.
		sendRequest();
	}

	@Override
	public void onResponse(String response) {
		closeProgressDialog();
		Bean_Message myBean = GsonTools.gson2Bean(response, Bean_Message.class);
		if (myBean != null) {
			if (myBean.code.equals("0")) {
				// Cleared before the null check, so a successful reply with no data empties the
				// list instead of leaving the old rows.
				mList.clear();
				if (myBean.data != null) {
					mList.addAll(myBean.data);
				}
				adapter.notifyDataSetChanged();
			} else {
				// On a failure code the old rows stay on screen and only the server's message is
				// shown.
				CommonUtil.StartToast(context, myBean.message);
			}
		}
	}

	public void sendRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		// token：md5加密串(shopId+key)
		map.put("token", StringUtil.digest(CommApplication.getInstance().shopId
				+ getResources().getString(R.string.token)));
		// The three-argument form passes this screen as the receiver, so the reply comes back to
		// onResponse above.
		executeRequest(url_message, map, this);
		// The dialog opens right after the request is queued; onResponse closes it on any reply.
		showProgressDialog();
	}
}
