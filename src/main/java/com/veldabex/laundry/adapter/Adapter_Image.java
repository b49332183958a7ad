/*
 * Shows up to the first three clothing items of its list as icons: a shirt image for type "0" and
 * a trousers image for type "1".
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

/**
 * 
 * @ClassName: Adapter_Image
 * @Description: 衣物图片的adapter，最多显示3个
 * 
 */
public class Adapter_Image extends MyBaseAdapter<Bean_Myclothes, ListView> {

	public Adapter_Image(Context context, List<Bean_Myclothes> list) {
		super(context, list);
	}
	@Override
	public int getCount() {
		// Caps the count at three. A list of five items gives 3 and a list of two gives 2, so
		// getView is asked only for those positions.
		return list.size()<=3?list.size():3;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Bean_Myclothes item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image, null);
		}
		Log.i("lr", "执行方法");
		ImageView item_grid_image = ViewHolder.get(convertView,R.id.item_grid_image);
		
		if (item.type.equals("0")) {
			item_grid_image.setImageResource(R.drawable.shirt);
		}else if (item.type.equals("1")) {
			item_grid_image.setImageResource(R.drawable.trousers);
		}
		return convertView;
	}

}
