/*
 * A GridView that measures its full height, so a surrounding scroll container shows every row.
 */
package com.veldabex.laundry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * @ClassName: MyGridView
 * @Description: 店铺图片和标签的GridView，放在ScrollView里时显示全部行
 * 
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The largest AT_MOST height makes it measure every row instead of scrolling.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the 30 bits that a MeasureSpec has for size; the
		// top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
