/*
 * Binds sales records to the same row layout as the account records, showing addtime, the title
 * joined with orderId, and sales_commission. Only type "2" shows the commission in green with a
 * plus sign. Every other type shows it in red with a minus sign.
 */
package com.veldabex.laundry.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Order_Sell;
import com.veldabex.laundry.demain.Bean_Order_Sell.Bean_OrderDetailItem_Sell;

import java.util.List;

public class Adapter_Pay_Information_Sell extends MyBaseAdapter<Bean_Order_Sell.Bean_OrderDetailItem_Sell, ListView> {

	/**
	 * These fields are reassigned on each getView to the row being bound.
	 */
	private TextView tv_order_date;
	private TextView tv_order_money;
	private TextView tv_order_number;
	public Adapter_Pay_Information_Sell(Context context, List<Bean_OrderDetailItem_Sell> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bean_OrderDetailItem_Sell item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pay_information, null);
		}
		tv_order_date = ViewHolder.get(convertView, R.id.tv_order_date);
		tv_order_money = ViewHolder.get(convertView, R.id.tv_order_money);
		tv_order_number = ViewHolder.get(convertView, R.id.tv_order_number);
		
		tv_order_date.setText(item.addtime);
		
		// Only "2" counts as income, so "0", "1" or any other value takes the red minus branch.
		// For example, commission 8 with type "2" shows "+8". A null type throws.
		if(list.get(position).type.equals("2")){
			tv_order_number.setText(new StringBuilder().append(item.title).append(item.orderId).toString());
			ColorStateList csl = context.getResources().getColorStateList(R.color.green);
			tv_order_money.setTextColor(csl);
			tv_order_money.setText("+"+list.get(position).sales_commission);
		}else{
			// The color is set in both branches so a recycled row does not keep the previous
			// entry's color.
			ColorStateList cs2 = context.getResources().getColorStateList(R.color.red);			
			tv_order_money.setTextColor(cs2);
			tv_order_number.setText(new StringBuilder().append(item.title).append(item.orderId).toString());
			tv_order_money.setText("-"+list.get(position).sales_commission);
		}
		return convertView;
	}

}
