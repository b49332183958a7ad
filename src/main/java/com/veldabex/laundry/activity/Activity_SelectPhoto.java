/*
 * Shows every image from all album buckets in one grid and lets the user toggle images into the
 * shared static selection PictureUtil.tempSelectBitmap, up to Constant.NUM_MAX. On open, the
 * current selection is copied into PictureUtil.oldertempSelectBitmap. The left title button
 * restores that copy, which discards this visit's changes. The right button and the back key
 * finish and keep the changes.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.veldabex.laundry.Constant;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_SelectPhone;
import com.veldabex.laundry.demain.ImageBucket;
import com.veldabex.laundry.demain.ImageItem;
import com.veldabex.laundry.util.AlbumHelper;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.PictureUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_SelectPhoto extends BaseActivity  {
	private GridView gridView;
	private ArrayList<ImageItem> dataList;
	/**
	 * Public and static, and replaced with a fresh bucket list on every init.
	 */
	public static List<ImageBucket> contentList;
	private Adapter_SelectPhone gridImageAdapter;
	private AlbumHelper helper;
	private TextView tv;
	private ArrayList<ImageItem> selectdataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectphoto);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void init() {
		findViewById();
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		dataList = new ArrayList<ImageItem>();
		// Flattens all buckets into one list, so a grid position indexes dataList directly.
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		// The copy is cleared before refilling so that it holds only the selection as it stood
		// when the screen opened.
		PictureUtil.oldertempSelectBitmap.clear();
		// The adapter gets the live shared selection, so toggles made here are visible to other
		// users of that list.
		gridImageAdapter = new Adapter_SelectPhone(this, dataList, PictureUtil.tempSelectBitmap);
		for (ImageItem str : PictureUtil.tempSelectBitmap) {
			PictureUtil.oldertempSelectBitmap.add(str);
		}
		gridView.setAdapter(gridImageAdapter);
		gridView.setEmptyView(tv);
		// setListner must run after the adapter exists, because it registers the item listener on
		// gridImageAdapter.
		setListner();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without restoring the copy, so selection changes made here are kept.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			// Example: opened with 2 images selected and 1 added here, the left button resets the
			// selection to the original 2; an empty copy clears the selection.
			if(PictureUtil.oldertempSelectBitmap.size() > 0 && PictureUtil.oldertempSelectBitmap !=null){
				PictureUtil.tempSelectBitmap.clear();
				for (ImageItem item : PictureUtil.oldertempSelectBitmap) {
					PictureUtil.tempSelectBitmap.add(item);
				}	
			} else if(PictureUtil.oldertempSelectBitmap.size() == 0 && PictureUtil.oldertempSelectBitmap !=null){
					PictureUtil.tempSelectBitmap.clear();
			}
			finish();
		
			break;
		case R.id.tv_titlebar_right:
			// The transition is set before finish; this button keeps the current selection.
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);

			finish();
			
			break;
		default:
			break;
		}

	}


	@Override
	public void onResponse(String result) {

	}

	@Override
	protected void findViewById() {
		gridView = (GridView) findViewById(R.id.myGrid);

		tv = (TextView) findViewById(R.id.myText);
	}

	@Override
	protected void setListner() {
		initTitle("返回", "预览图片", "保存");
		gridImageAdapter.setOnItemClickListener(new Adapter_SelectPhone.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
				// At the limit, every tap is undone on screen; if the tapped image was already
				// selected it is removed, otherwise the over-limit toast is shown.
				if (PictureUtil.tempSelectBitmap.size() >= Constant.NUM_MAX) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (removeOneData(dataList.get(position))) {
					} else {
						CommonUtil.StartToast(context, "超出可选图片张数");
					}

				} else if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					PictureUtil.tempSelectBitmap.add(dataList.get(position));
				} else {
					PictureUtil.tempSelectBitmap.remove(dataList.get(position));
					chooseBt.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Returns true only when the image was in the selection and has been removed from it.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (PictureUtil.tempSelectBitmap.contains(imageItem)) {
			PictureUtil.tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}

}
