/*
 * Fills the appointment date list. Each Bean_Time row shows its time text, coloured with the
 * tv_date colour state list when state is true and plain black otherwise.
 */
package com.veldabex.laundry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Time;

import java.util.List;

/**
 * 
 * @ClassName: Adapter_Item_Date
 * @Description: 预约日期的adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class Adapter_Item_Date extends MyBaseAdapter<Bean_Time, ListView> {
	private List<Bean_Time> listData;
	/**
	 * Holds the text view of the row currently being bound; getView looks it up again on each
	 * call.
	 */
	private TextView tv_des;
	private TextView tv_item_order_state;

	public Adapter_Item_Date(Context context, List<Bean_Time> list) {
		super(context, list);
		listData = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Bean_Time item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_date, null);
		}
		tv_des = ViewHolder.get(convertView, R.id.tv_des);
		// Both branches set a colour, so a recycled row does not keep the colour of the item it
		// showed before.
		if (item.state) {
			ColorStateList csl = context.getResources().getColorStateList(
					R.color.tv_date);
			tv_des.setTextColor(csl);
		} else {
			ColorStateList cs2 = context.getResources().getColorStateList(
					R.color.black);
			tv_des.setTextColor(cs2);
		}
		tv_des.setText(item.time);
		return convertView;
	}
}
