/*
 * Keeps MyGridView's full-height measuring unchanged; only the type differs, used for the clothing
 * icons.
 */
package com.veldabex.laundry.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 
 * @ClassName: ShowGridView
 * @Description: 订单列表行里的衣物图标GridView，显示全部行 (measured as MyGridView)
 * 
 */
public class ShowGridView extends MyGridView {

	public ShowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
