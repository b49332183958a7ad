/*
 * A ListView that reports the height of all its rows, for use inside another scrolling view.
 */
package com.veldabex.laundry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 
 * @ClassName: MyListview
 * @Description: 放在ScrollView里的ListView，显示全部行
 * 
 */
public class MyListview extends ListView {

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The largest AT_MOST height makes it measure every row instead of scrolling.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest value that fits the size bits of a MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
