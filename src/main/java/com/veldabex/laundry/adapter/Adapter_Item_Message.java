/*
 * Fills the message list. Each Bean_MessageDetail row shows a label, the time, the content, the
 * order number and an unread marker, and its button calls the message's telephone number. The
 * label is not the message title itself but one of two fixed texts chosen from it.
 */
package com.veldabex.laundry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Message;

import java.util.List;

/**
 * 
 * @ClassName: Adapter_Item_Message
 * @Description: 消息界面的adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class Adapter_Item_Message extends MyBaseAdapter<Bean_Message.Bean_MessageDetail, ListView> {

	public Adapter_Item_Message(Context context,
			List<Bean_Message.Bean_MessageDetail> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Bean_Message.Bean_MessageDetail item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message_news, null);
		}
		TextView tv_message_title = ViewHolder.get(convertView, R.id.tv_message_title);
		TextView tv_message_date = ViewHolder.get(convertView, R.id.tv_message_date);
		TextView tv_message_customer = ViewHolder.get(convertView, R.id.tv_message_customer);
		TextView tv_message_number = ViewHolder.get(convertView, R.id.tv_message_number);
		Button bt_process_state = ViewHolder.get(convertView,R.id.bt_process_state);
		ImageView iv_mnews_red = ViewHolder.get(convertView, R.id.iv_mnews_red);
		// The red marker is hidden first so a recycled row does not keep it; only state "0" shows
		// it again.
		iv_mnews_red.setVisibility(View.GONE);
		if (item.state.equals("0")) {
			iv_mnews_red.setVisibility(View.VISIBLE);
		}
		tv_message_title.setText(item.messageTitle);
		// A message titled 洗衣预约提醒 is labelled 取衣预约, and any other title becomes 取消订单.
		if (tv_message_title.getText().equals("洗衣预约提醒")) {
			tv_message_title.setText("取衣预约");
		}else{
			tv_message_title.setText("取消订单");
		}
		tv_message_date.setText(item.messageTime+"");
		tv_message_customer.setText(item.messageContent+"");
		tv_message_number.setText("订单号"+item.orderId);
		// A new listener replaces the previous item's on every bind, so the call goes to this
		// item's telephone. ACTION_CALL dials at once and needs the CALL_PHONE permission.
		bt_process_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent2 = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + item.telephone));
				
				context.startActivity(intent2);
			}
		});
		return convertView;
	}
}
