/*
 * A WebView subclass that adds only the layout-inflation constructor.
 */
package com.veldabex.laundry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 
 * @ClassName: MyWebView
 * @Description: 说明和协议页面的WebView
 * 
 */
public class MyWebView extends WebView {

	/**
	 * Layout inflation uses this two-argument constructor.
	 */
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
