/*
 * Binds each history order entry to a recycled row that shows its order number, laundress name,
 * coins owed (clotheNum), a status label and an action button. A grid shows up to three clothing
 * icons through Adapter_OrderImg. The button's text and click handler follow orderState: "0", "1"
 * and "2" pass the entry's orderId to the fragment's removeOrderRequest, cancelRequest or
 * remindRequest, and any other state hides the button. Every click calls back into the fragment
 * given to the constructor. Because rows are reused, each call sets visibility, text and the grid
 * adapter again.
 */
package com.veldabex.laundry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_OrderMsg;
import com.veldabex.laundry.demain.Bean_OrderMsg.Bean_OrderDetailItem;
import com.veldabex.laundry.fragmet.Fragment_history_order;
import com.veldabex.laundry.view.ShowGridView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class Adapter_Item_OrderMsgHis extends MyBaseAdapter<Bean_OrderMsg.Bean_OrderDetailItem, ListView> {
	/**
	 * Fragment that receives every button click. It is set once in the constructor and never
	 * replaced.
	 */
	private Fragment_history_order current;

	public Adapter_Item_OrderMsgHis(Context context,
			List<Bean_OrderDetailItem> list,Fragment_history_order fragment) {
		super(context, list);
		this.list = list;
		current = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Bean_OrderDetailItem item = getItem(position);
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in. Otherwise the old row's
			// views are reused, so every view below must be set again.
			convertView = View.inflate(context, R.layout.item_order_all, null);
		}
		TextView tv_item_order_state = ViewHolder.get(convertView,
				R.id.tv_item_order_state);
		final Button bt_state = ViewHolder.get(convertView, R.id.bt_process_state);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView process_stateitem_order_number = ViewHolder.get(convertView,
				R.id.process_stateitem_order_number);
		TextView tv_washcoin = ViewHolder.get(convertView, R.id.tv_washcoin);

		process_stateitem_order_number.setText("订单号:" + item.orderNumber);
		ShowGridView gv_icon = ViewHolder.get(convertView, R.id.gv_icon);
		// When my is null the grid adapter is cleared, so a reused row does not keep another
		// order's icons.
		if (item.my != null) {
			Adapter_OrderImg adapter = new Adapter_OrderImg(context, item.my);
			gv_icon.setAdapter(adapter);
		} else {
			gv_icon.setAdapter(null);
		}
		tv_title.setText(new StringBuilder().append(item.laundress_name)
				.toString());
		// The button is made visible first because the last else branch hides it, and a recycled
		// row may arrive hidden.
		bt_state.setVisibility(View.VISIBLE);
		tv_washcoin.setText("应付洗衣币：" + item.clotheNum + "个");

		// orderState is compared as text, and a null value throws here. For example, "2" shows the
		// remind button while the switch below labels the row 待发货.
		if (list.get(position).orderState.equals("0")) {
			bt_state.setText("删除订单");
			ColorStateList cs2 = context.getResources().getColorStateList(
					R.color.white);
			bt_state.setTextColor(cs2);
			// The listener reads list.get(selection) when clicked, not item. It acts on whatever
			// entry sits at that index at click time.
			final int selection = position;
			bt_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					current.removeOrderRequest(list.get(selection).orderId);
				}
			});
		} else if (list.get(position).orderState.equals("2")) {
			bt_state.setText("提醒收衣");
			ColorStateList cs2 = context.getResources().getColorStateList(
					R.color.white);
			bt_state.setTextColor(cs2);
			final int selection = position;
			bt_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					current.remindRequest(list.get(selection).orderId);
				}
			});
		} else if (list.get(position).orderState.equals("1")) {
			bt_state.setText("取消订单");
			ColorStateList cs2 = context.getResources().getColorStateList(
					R.color.white);
			bt_state.setTextColor(cs2);
			final int selection = position;
			bt_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					current.cancelRequest(list.get(selection).orderId);
				}
			});
		} else {
			// States other than "0", "1" and "2", such as "3", get no button but still get a label
			// below.
			bt_state.setVisibility(View.GONE);
		}

		// orderState must be integer text here, since parseInt throws on anything else; only 1 to
		// 5 set a label, and 0 or other values clear it.
		switch (Integer.parseInt(item.orderState)) {
		case 1:
			tv_item_order_state.setText("待支付");

			break;
		case 2:
			tv_item_order_state.setText("待发货");

			break;
		case 3:
			tv_item_order_state.setText("已发货");

			break;
		case 4:
			tv_item_order_state.setText("已完成");
			break;
		case 5:
			tv_item_order_state.setText("已失效");
			break;
		default:
			tv_item_order_state.setText("");
			break;
		}
		return convertView;
	}
}
