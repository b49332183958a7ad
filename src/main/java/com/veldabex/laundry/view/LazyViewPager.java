/*
 * A ViewPager subclass that adds only a constructor and its own listener interface, so screens can
 * name the pager's listener type.
 */
package com.veldabex.laundry.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 
 * @ClassName: LazyViewPager
 * @Description: 订单界面的ViewPager，页面的数据由onPageSelected里加载
 * 
 */
public class LazyViewPager extends ViewPager {

	/**
	 * Only the constructor used for XML inflation exists, so the pager must be created from a
	 * layout.
	 */
	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The pager's own listener type; ViewPager.setOnPageChangeListener takes it as it is.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
