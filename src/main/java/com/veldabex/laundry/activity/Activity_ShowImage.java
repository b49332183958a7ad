/*
 * Shows the images in PictureUtil.tempSelectBitmap in a pager and lets the user delete the page
 * being viewed. initViews makes one ImageView per list entry, so mViews and the shared list run in
 * parallel. The adapter fills each view when its page is created, either from a local bitmap or by
 * loading a url. The page-change listener keeps location set to the visible index, which the
 * delete handler uses to remove the same entry from both lists. The lists must stay the same
 * length and order, or pages will show the wrong image.
 */
package com.veldabex.laundry.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.R;
import com.veldabex.laundry.util.Logger;
import com.veldabex.laundry.util.PictureUtil;

import java.util.ArrayList;

public class Activity_ShowImage extends BaseActivity{
	@ViewInject(R.id.viewpager_gallery)
	private ViewPager mViewPager;
	private myViewPageAdapter mPageAdapter;
	/**
	 * Index of the page being viewed. It starts at 0 and only onPageSelected changes it.
	 */
	private int location = 0;
	/**
	 * Starting page, taken from the "position" extra; 0 when the extra is absent.
	 */
	private int position ;
	

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gallery);
		ViewUtils.inject(this);
		
		position  = getIntent().getIntExtra("position", 0);
		
		init();
		
	}
	
	
	@Override
	protected void init() {
		initTitle("返回", "预览图片", "删除");
		initViews();
		mPageAdapter = new myViewPageAdapter();
		mViewPager.setOnPageChangeListener(pageChangeListener);
		mViewPager.setAdapter(mPageAdapter);
		// The pager clamps an out-of-range start index to the nearest valid page.
		mViewPager.setCurrentItem(position);
		setListner();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListner() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.tv_titlebar_right:
			// Deleting the last remaining image empties the shared list and closes the screen
			// rather than showing an empty pager.
			if(mViews.size() == 1){
				PictureUtil.tempSelectBitmap.clear();
				finish();
			}else{
				// The same index is removed from both lists to keep them aligned. Setting the
				// adapter again makes the pager rebuild every page, because the adapter does not
				// report moved positions. Example: with 3 images on index 2, both lists shrink to
				// 2, and setCurrentItem(2) is clamped to page 1.
				mViews.remove(location);
				PictureUtil.tempSelectBitmap.remove(location);
				mViewPager.setAdapter(mPageAdapter);
				Logger.e("location", PictureUtil.tempSelectBitmap.size() +"????" +location + "??" +mViews.size());
				mViewPager.setCurrentItem(location);
			}
			break;
		}
		
	}

	@Override
	public void onResponse(String response) {
		
	}
	

	/**
	 * One view per entry of tempSelectBitmap, created once and reused by the adapter.
	 */
	private ArrayList<ImageView> mViews = null;
	private void initViews(){
		if(mViews == null)
			mViews = new ArrayList<ImageView>();
		for(int i=0;i<PictureUtil.tempSelectBitmap.size();i++){
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setBackgroundColor(0xff000000);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(400,400);
			img.setLayoutParams(params);
			mViews.add(img);
		}
		
	 } 
	
	 class myViewPageAdapter extends PagerAdapter {
	    	
	    	@Override
	    	public int getCount() {
	    		return mViews.size();
	    	}

	    	@Override
	    	public boolean isViewFromObject(View arg0, Object arg1) {
	    		return arg0 == arg1;
	    	}
	    	
	    	@Override
	    	public void destroyItem(ViewGroup container, int position, Object object) {
	    		// Page positions never exceed getCount() - 1, so the modulo leaves them unchanged.
	    		// Example: position 1 with 3 views stays 1.
	    		int newPosition = position % mViews.size();
	    		container.removeView(mViews.get(newPosition));
	    	}

	    	@Override
	    	public Object instantiateItem(ViewGroup container, int position) {
	    		
	    		int newPosition = position % mViews.size();
	    		// Removing first means a view that is still attached is not added a second time,
	    		// which ViewGroup would reject with IllegalStateException.
	    		container.removeView(mViews.get(newPosition));
	    		container.addView(mViews.get(newPosition));
	    		// An entry with a local path shows its decoded bitmap; otherwise the image is
	    		// fetched from its url.
	    		if(PictureUtil.tempSelectBitmap.get(newPosition).getImagePath() != null)
	    			mViews.get(newPosition).setImageBitmap(PictureUtil.tempSelectBitmap.get(newPosition).getNormalBitmap());
	    		else
	    			loadImage(PictureUtil.tempSelectBitmap.get(newPosition).url, mViews.get(newPosition));
	    		
	    		// Returns the view itself as the page key, which matches the identity check in
	    		// isViewFromObject.
	    		return mViews.get(newPosition);
	    	}
	    	
	    }
	
	
   private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int page) {
        	location = page;
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

    };
}
