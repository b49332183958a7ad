/*
 * Binds account records to rows showing the time, the title joined with the record id, and the
 * amount. detailedType "0" shows the money in green with a plus sign, and any other type shows it
 * in red with a minus sign.
 */
package com.veldabex.laundry.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Order;
import com.veldabex.laundry.demain.Bean_Order.Bean_OrderDetailItem;

import java.util.List;

public class Adapter_Pay_Information extends MyBaseAdapter<Bean_Order.Bean_OrderDetailItem, ListView> {

	/**
	 * These fields are re-pointed at the row being bound on each getView call.
	 */
	private TextView tv_order_date;
	private TextView tv_order_money;
	private TextView tv_order_number;
	public Adapter_Pay_Information(Context context, List<Bean_OrderDetailItem> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bean_OrderDetailItem item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pay_information, null);
		}
		tv_order_date = ViewHolder.get(convertView, R.id.tv_order_date);
		tv_order_money = ViewHolder.get(convertView, R.id.tv_order_money);
		tv_order_number = ViewHolder.get(convertView, R.id.tv_order_number);
		
		tv_order_date.setText(item.detailedTime);
		
		// For example, money 20 with detailedType "0" shows "+20" in green, and with "1" shows
		// "-20" in red. A null detailedType throws.
		if(list.get(position).detailedType.equals("0")){
			// Title and id are joined with no separator, the same way in both branches.
			tv_order_number.setText(new StringBuilder().append(item.detailedTitle).append(item.detailedId).toString());
			ColorStateList csl = context.getResources().getColorStateList(R.color.green);
			tv_order_money.setTextColor(csl);
			tv_order_money.setText("+"+list.get(position).money);
		}else{
			// The text color is set in both branches because a recycled row may still carry the
			// other color.
			ColorStateList cs2 = context.getResources().getColorStateList(R.color.red);			
			tv_order_money.setTextColor(cs2);
			tv_order_money.setText("-"+list.get(position).money);
			tv_order_number.setText(new StringBuilder().append(item.detailedTitle).append(item.detailedId).toString());
		}
		return convertView;
	}

}
