/*
 * Supplies garment icons for one order to the small grid in history rows. Type "0" gets a shirt
 * and "1" gets trousers, and at most three cells are shown.
 */
package com.veldabex.laundry.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Myclothes;

import java.util.List;

public class Adapter_OrderImg extends MyBaseAdapter<Bean_Myclothes, ListView> {

	public Adapter_OrderImg(Context context, List<Bean_Myclothes> list) {
		super(context, list);
	}
	@Override
	public int getCount() {
		// The count is capped at three. A list of five shows only the first three, and an empty
		// list shows none.
		return list.size() <= 3 ? list.size() : 3;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bean_Myclothes item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.order_item_image, null);
		}
		Log.i("lr", "执行方法");
		ImageView item_grid_image = ViewHolder.get(convertView,
				R.id.item_order_image);
		if (item.type.equals("0")) {
			item_grid_image.setImageResource(R.drawable.shirt);
		} else if(item.type.equals("1")){
			item_grid_image.setImageResource(R.drawable.trousers);
		}
		return convertView;
	}
}
