/*
 * Draws one grid cell per album picture, with a checkable toggle and a chosen mark, and reports
 * taps on the toggle to the listener set with setOnItemClickListener. Whether a cell looks
 * selected depends only on selectedDataList, which the caller owns and changes. The callback
 * receives the toggle and the mark, so the caller can update the tapped cell at once.
 */
package com.veldabex.laundry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: Adapter_SelectPhone
 * @Description: 相册图片的adapter，每格一张图片和一个选择开关
 * 
 */
public class Adapter_SelectPhone extends MyBaseAdapter<ImageItem, GridView> {
	/**
	 * Checked with contains, so selection goes by ImageItem equality. ImageItem has no equals of
	 * its own, so only the same object counts.
	 */
	private List<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public Adapter_SelectPhone(Context context, ArrayList<ImageItem> dataList,
			List<ImageItem> selectedDataList) {
		super(context, dataList);
		this.selectedDataList = selectedDataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItem item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_imageview, null);
		}
		ImageView image_view = ViewHolder.get(convertView, R.id.image_view);
		final ToggleButton toggle_button = ViewHolder.get(convertView, R.id.toggle_button);
		final Button choosedbt = ViewHolder.get(convertView, R.id.choosedbt);

		// Album pictures load from their file, the thumbnail when the album has one.
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		ImageLoader.getInstance().displayImage("file://" + path, image_view);

		// A recycled row gets the checked state and the mark of the picture it shows now.
		toggle_button.setTag(position);
		if (selectedDataList.contains(item)) {
			toggle_button.setChecked(true);
			choosedbt.setVisibility(View.VISIBLE);
		} else {
			toggle_button.setChecked(false);
			choosedbt.setVisibility(View.GONE);
		}
		// The toggle has already flipped when onClick runs, so isChecked is the new state.
		toggle_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, a tap only flips the toggle; the mark and the selection
				// list stay as they were.
				if (mOnItemClickListener != null) {
					// position is not final, so the row's position reaches the listener through
					// the toggle's tag, which is reset on every bind.
					int index = (Integer) toggle_button.getTag();
					mOnItemClickListener.onItemClick(toggle_button, index,
							toggle_button.isChecked(), choosedbt);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}
}
