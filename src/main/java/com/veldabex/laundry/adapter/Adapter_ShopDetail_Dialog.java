/*
 * Lists a shop's service labels in a dialog. Each row shows laundress_serve_name and is enabled
 * only when the label's state is true, so the layout can draw enabled and disabled labels
 * differently.
 */
package com.veldabex.laundry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_MyShop.Bean_MyShopItemDetailLabel;

import java.util.List;

public class Adapter_ShopDetail_Dialog extends
		MyBaseAdapter<Bean_MyShopItemDetailLabel, ListView> {

	/**
	 * Points at the label of the row most recently bound.
	 */
	private TextView tv_shop_detail_lable;

	public Adapter_ShopDetail_Dialog(Context context, List<Bean_MyShopItemDetailLabel> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bean_MyShopItemDetailLabel item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dialog_shop_detail,
					null);
		}
		tv_shop_detail_lable = ViewHolder.get(convertView,
				R.id.tv_shop_detail_lable);
		tv_shop_detail_lable.setText(item.laundress_serve_name);
		// Both branches set the enabled flag so a recycled row never keeps the previous label's
		// state.
		if(item.state){
			tv_shop_detail_lable.setEnabled(true);
		}else{
			tv_shop_detail_lable.setEnabled(false);
		}

		return convertView;
	}
}
