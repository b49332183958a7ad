/*
 * Fills the order confirmation list. Each Bean_Submit_Order row shows its name, its quantity, the
 * wash coins it costs and an icon chosen by type. Rows reuse recycled views, and each child view
 * is fetched through ViewHolder.get.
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
import com.veldabex.laundry.demain.Bean_Submit_Order;

import java.util.List;

/**
 * 
 * @ClassName: Adapter_Item_ConfirmOrder
 * @Description: 确认订单的adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class Adapter_Item_ConfirmOrder extends
		MyBaseAdapter<Bean_Submit_Order, ListView> {
	/**
	 * These fields hold only the views of the row being bound; getView assigns all four again on
	 * every call.
	 */
	private ImageView iv_confirm_orderpic;
	private TextView tv_confirm_order_type;
	private TextView tv_confirm_order_number;
	private TextView tv_confirm_order_coast;

	public Adapter_Item_ConfirmOrder(Context context,
			List<Bean_Submit_Order> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Bean_Submit_Order item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_confirm_order,
					null);
		}
		iv_confirm_orderpic = ViewHolder.get(convertView,
				R.id.iv_confirm_orderpic);
		tv_confirm_order_type = ViewHolder.get(convertView,
				R.id.tv_confirm_order_type);
		tv_confirm_order_number = ViewHolder.get(convertView,
				R.id.tv_confirm_order_number);
		tv_confirm_order_coast = ViewHolder.get(convertView,
				R.id.tv_confirm_order_coast);
		tv_confirm_order_type.setText(item.name);
		tv_confirm_order_number.setText("数量:" + item.num);
		// The cost is quantity times unit price. For example, num 3 with price "4" shows 消费洗衣币:12.
		// A price that is not an integer throws NumberFormatException.
		tv_confirm_order_coast.setText("消费洗衣币:" + item.num* (Integer.parseInt(item.price)));
		// Type "0" gets the shirt icon; every other type gets the trousers icon.
		if (list.get(position).type.equals("0")) {
			iv_confirm_orderpic.setImageResource(R.drawable.shirt);
		} else {
			iv_confirm_orderpic.setImageResource(R.drawable.trousers);
		}
		return convertView;
	}

}
