package com.veldabex.laundry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * @ClassName: ShowGridView
 * @Description: 订单列表行里的衣物图标GridView，显示全部行
 * 
 */
public class ShowGridView extends GridView {

	public ShowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The largest AT_MOST height makes it measure every row instead of scrolling.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
