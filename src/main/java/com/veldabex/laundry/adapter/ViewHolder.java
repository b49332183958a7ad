/*
 * Caches the child views of each row for adapters. The row's tag becomes a SparseArray from view
 * id to child, filled on the first lookup of each id.
 */
package com.veldabex.laundry.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 
 * @ClassName: ViewHolder
 * @Description: 通用的ViewHolder，子控件按id缓存在行的tag里
 * 
 */
public class ViewHolder {

	/**
	 * Finds the child with this id in the row, looking it up only once per row: the lookups are
	 * kept in a SparseArray set as the row's tag.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// A row whose tag already holds something else would fail this cast, so rows passed here
		// must not use setTag themselves.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
