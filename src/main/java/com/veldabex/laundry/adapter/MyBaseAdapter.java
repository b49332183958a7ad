/*
 * Gives list and grid adapters their count, item and id straight from a list held by reference.
 * Changes the owner makes to that list show after notifyDataSetChanged.
 */
package com.veldabex.laundry.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 
 * @ClassName: MyBaseAdapter
 * @Description: adapter的基类，持有context和数据list；Q只标明adapter所在的视图类型
 * 
 */
public abstract class MyBaseAdapter<T, Q> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when items move.
		return position;
	}
}
