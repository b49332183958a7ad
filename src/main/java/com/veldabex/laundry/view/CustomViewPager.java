/*
 * A LazyViewPager that ignores every touch, so its page changes only when code selects one.
 */
package com.veldabex.laundry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * @ClassName: CustomViewPager
 * @Description: 不能滑动的ViewPager，页面只由RadioGroup切换
 * 
 */
public class CustomViewPager extends LazyViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Touches go to the pages, never to paging.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return false;
	}

	/**
	 * Returning false also stops the pager from consuming touches that reach it directly.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return false;
	}
}
