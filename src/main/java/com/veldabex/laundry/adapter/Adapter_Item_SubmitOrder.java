/*
 * Edits the quantities of clothes to submit. Each row shows a name, a count, a cost of price times
 * num, a garment picture and a checkbox that marks the entry as selected. The checkbox and the
 * plus and minus icons change the bean in place, then call Calculation.calculation so the owner
 * can recompute totals from the list. Plus and minus also call notifyDataSetChanged, which rebinds
 * every visible row through getView.
 */
package com.veldabex.laundry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Submit_Order;
import com.veldabex.laundry.inter.Calculation;

import java.util.List;

/**
 * 提交洗衣单的水单
 * 
 */
@SuppressLint("ResourceAsColor")
public class Adapter_Item_SubmitOrder extends
		MyBaseAdapter<Bean_Submit_Order, ListView> {
	/**
	 * These fields are overwritten on each getView and point at the most recently bound row only.
	 * The listeners capture item, not these fields.
	 */
	private TextView tv_submit_order_type;
	private ImageView iv_order_add;
	private ImageView iv_order_sub;
	private TextView tv_order_number;
	private TextView tv_order_coast;
	private CheckBox cb_order;
	private ImageView iv_order_pic;
	/**
	 * Callback run after every change to an item's state or num.
	 */
	private Calculation inter;

	public Adapter_Item_SubmitOrder(Context context,
			List<Bean_Submit_Order> list, Calculation inter) {
		super(context, list);
		this.inter = inter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Bean_Submit_Order item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_submit_order,
					null);
		}
		cb_order = ViewHolder.get(convertView, R.id.cb_order);
		iv_order_pic = ViewHolder.get(convertView, R.id.iv_order_pic);
		iv_order_add = ViewHolder.get(convertView, R.id.iv_order_add);
		iv_order_sub = ViewHolder.get(convertView, R.id.iv_order_sub);
		tv_order_number = ViewHolder.get(convertView, R.id.tv_order_number);
		tv_order_coast = ViewHolder.get(convertView, R.id.tv_order_coast);
		tv_submit_order_type = ViewHolder.get(convertView,
				R.id.tv_submit_order_type);

		tv_submit_order_type.setText(item.name);
		tv_order_number.setText(new StringBuilder().append(item.num).toString());
		tv_order_coast.setText("消费洗衣币:"
				+ Integer.parseInt(item.price) * item.num);
		// The listener is replaced before setChecked below, so a change fired while rebinding a
		// reused row updates this row's item, not the previous one.
		cb_order.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("state", "cbcheck" + isChecked);
				item.state = isChecked;
				inter.calculation();
			}
		});
		// Every bind forces the box to checked. If it was unchecked, the listener fires, setting
		// item.state to true and recalculating. If it was already checked, no callback runs.
		cb_order.setChecked(true);
		iv_order_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.num = item.num + 1;
				Adapter_Item_SubmitOrder.this.notifyDataSetChanged();
				inter.calculation();
			}
		});
		iv_order_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// num never drops below zero. From 1 a click gives 0, and further clicks do
				// nothing.
				if (item.num >= 1) {
					item.num = item.num - 1;
					Adapter_Item_SubmitOrder.this.notifyDataSetChanged();
					inter.calculation();
				}
			}
		});
		// type "0" shows a shirt and any other value shows trousers. A null type throws.
		if (list.get(position).type.equals("0")) {
			iv_order_pic.setImageResource(R.drawable.shirt);
		} else {
			iv_order_pic.setImageResource(R.drawable.trousers);
		}

		return convertView;
	}
}
