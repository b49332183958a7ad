/*
 * Lists the clothes in an order's details. It reuses the confirm-order row layout and fills in the
 * name, the quantity and the wash coins from each Bean_Myclothes item.
 */
package com.veldabex.laundry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_Myclothes;

import java.util.List;

/**
 * 
 * @ClassName: Adapter_Item_OrderDetail
 * @Description: 订单详情中衣物列表的adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class Adapter_Item_OrderDetail extends MyBaseAdapter<Bean_Myclothes, ListView> {

	public Adapter_Item_OrderDetail(Context context,
			List<Bean_Myclothes> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Bean_Myclothes item = getItem(position);
		// A row is inflated only when no recycled view is passed in; otherwise the old row is
		// filled with this item's values.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_confirm_order,null);
		}
		ImageView view = ViewHolder.get(convertView, R.id.iv_confirm_orderpic);
		TextView tv_confirm_order_type  = ViewHolder.get(convertView, R.id.tv_confirm_order_type);
		TextView tv_confirm_order_number = ViewHolder.get(convertView, R.id.tv_confirm_order_number);
		TextView tv_confirm_order_coast  = ViewHolder.get(convertView, R.id.tv_confirm_order_coast);
		tv_confirm_order_type.setText(item.name);
		// The coin total is read from coinNum as given, not computed from a price and a quantity
		// as in the confirm-order adapter.
		tv_confirm_order_number.setText("数量:"+item.number);
		tv_confirm_order_coast.setText("消费洗衣币:"+item.coinNum);
		return convertView;
	}
}
