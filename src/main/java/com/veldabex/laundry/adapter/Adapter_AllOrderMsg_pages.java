/*
 * Feeds a ViewPager from a list of BasePage objects, one page per entry. Each page's root view is
 * itself the key object the pager tracks.
 */
package com.veldabex.laundry.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.veldabex.laundry.fragmet.BasePage;

import java.util.List;

/**
 * 
 * @ClassName: Adapter_AllOrderMsg_pages
 * @Description: 订单界面ViewPager的adapter，每页显示BasePage的根视图
 * 
 */
public class Adapter_AllOrderMsg_pages extends PagerAdapter {
	private Context context;
	private List<BasePage> pages;

	public Adapter_AllOrderMsg_pages(Context context, List<BasePage> pages) {
		this.context = context;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// True only for the very view returned by instantiateItem, since that view is the object
		// the pager keeps for the page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page's view was built once in its constructor; it is added here and removed again
		// in destroyItem.
		View view = pages.get(position).getRootView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal is needed because a view that stays attached to the container could not be added
		// again when the pager comes back to that page.
		container.removeView((View) object);
	}
}
