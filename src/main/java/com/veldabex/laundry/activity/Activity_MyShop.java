/*
 * Shows the current shop's images, name, description, opening hours, address, phone, service
 * labels and current promotion, and opens an edit screen prefilled with them. init sets up the
 * title bar and listeners and calls sendRequest, which shows a progress dialog and posts shopId
 * and a token to "myShop". onResponse stores the parsed reply in bean_myInfo, rebuilds the image
 * views and both adapters, rewrites the city string, fills the text views and closes the dialog.
 * Both inner adapters read bean_myInfo directly, so they are created only inside a successful
 * onResponse. The edit button reuses the same stored reply.
 */
package com.veldabex.laundry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_MyShop;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;
import com.veldabex.laundry.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_MyShop extends BaseActivity {

	// 类的成员属性定义区
	@ViewInject(R.id.tv_titlebar_right)
	private TextView tv_titlebar_right;

	// 标题栏
	@ViewInject(R.id.tv_titlebar_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_titlebar_left)
	private ImageView tv_left;
	// 水洗简介
	@ViewInject(R.id.viewpager_clothe_detail)
	private ViewPager mViewPager;
	@ViewInject(R.id.tv_clothe_detail_laundryName)
	private TextView mLanudryName;
	@ViewInject(R.id.tv_clothe_detail_laundryContent)
	private TextView mLanudryContent;
	@ViewInject(R.id.tv_clothe_detail_business_time)
	private TextView mBusinessTime;

	// 标签区：gridview
	@ViewInject(R.id.gridViedw_clothe_detail_lable)
	private MyGridView mLabelGridView;
	/**
	 * Created in onResponse rather than in init, because its getCount dereferences bean_myInfo,
	 * which is only set once a reply arrives.
	 */
	private myGridViewAdapter mAdapter;

	// 门店地址
	@ViewInject(R.id.tv_clothe_detail_address)
	private TextView mClotheAddress;
	@ViewInject(R.id.tv_clothe_detail_phone_number)
	private TextView mClothePhoneNumber;
	@ViewInject(R.id.tv_timelong)
	private TextView tv_timelong;
	@ViewInject(R.id.tv_activity)
	private TextView tv_activity;
	@ViewInject(R.id.tv_detail)
	private TextView tv_detail;
	/**
	 * One ImageView per image URL, rebuilt on each successful reply; the pager adapter serves
	 * these instances and re-adds them to the container.
	 */
	private List<ImageView> mViews;
	private myViewPagerAdapter myPagerAdapter;
	// 成员变量
	private Bean_MyShop bean_myInfo;
	private String mURL;

	public Activity_MyShop() {
		super();
		mURL = "myShop";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clothe_detail);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 完成该Activity所有数据和控件的初始化工作，setListner以及数据数据填充*
	 */
	@Override
	protected void init() {
		tv_titlebar_right.setVisibility(View.VISIBLE);
		tv_titlebar_right.setText("申请修改");
		tv_title.setText("我的店铺");
		// Must exist before any reply, since onResponse clears it.
		mViews=new ArrayList<ImageView>();
		setListner();
		// 发送网络请求，获取我的店铺data
		sendRequest();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListner() {
		tv_left.setOnClickListener(this);
		tv_titlebar_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both handled cases set in to null, so the startActivity(in) after the switch only runs
		// for any other clicked view id.
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			in = null;
			finish();
			break;
		case R.id.tv_titlebar_right:
			// 营业时间只在有值时才传
			in = null;
			Intent intent=new Intent(Activity_MyShop.this, Activity_MyShopDetail.class);
			// Reads the last parsed response, so it opens nothing until a load has succeeded. When
			// openTime is null, the detail screen gets no "openTime" key at all.
			if (bean_myInfo == null || !"0".equals(bean_myInfo.code)) {
				break;
			}
			if(bean_myInfo.data.dataList.get(0).openTime!=null){
				intent.putExtra("openTime", bean_myInfo.data.dataList.get(0).openTime);//营业时间
			}
			intent.putExtra("shopName", bean_myInfo.data.dataList.get(0).shopName);//门店名称
			intent.putExtra("shopAddress", bean_myInfo.data.dataList.get(0).shopAddress);//门店地址
			intent.putExtra("shopPhone", bean_myInfo.data.dataList.get(0).shopPhone);//门店电话
			intent.putExtra("city", bean_myInfo.data.dataList.get(0).city);
			// The label lists are cast to Serializable for putExtra, so the receiver reads them
			// with getSerializableExtra.
			intent.putExtra("oldLabel", (Serializable)bean_myInfo.data.dataList.get(0).oldLabel);//之前门店标签
			intent.putExtra("newLabel", (Serializable)bean_myInfo.data.dataList.get(0).newLabel);//可选标签
			intent.putExtra("imageUrl", bean_myInfo.data.dataList.get(0).imageUrl);//门店图片地址
			intent.putExtra("imageId", bean_myInfo.data.dataList.get(0).imageId);
			intent.putExtra("sendBound", bean_myInfo.data.dataList.get(0).sendBound);
			intent.putExtra("activity_name", bean_myInfo.data.dataList.get(0).activity_name);//当前正在活动
			startActivity(intent);
			break;
		default:
			break;
		}
		if (in != null)
			startActivity(in);
	}

	@Override
	public void onResponse(String response) {
		bean_myInfo = GsonTools.gson2Bean(response, Bean_MyShop.class);
		if (bean_myInfo != null) {
			// An error code toasts the message and leaves the views and adapters as they were.
			// bean_myInfo still holds the failed reply, so the edit button then opens nothing.
			if (!bean_myInfo.code.equals("0")) {
				CommonUtil.StartToast(context, bean_myInfo.message);
			} else {
				// 1设置viewpager
				mViews.clear();
				if (bean_myInfo.data.dataList.get(0).imageUrl != null) {
					for (int i = 0; i < bean_myInfo.data.dataList.get(0).imageUrl.length; i++) {
						// When context is null an image is skipped, so mViews can end up shorter
						// than imageUrl.
						if (context != null) {
							ImageView imageView = new ImageView(context);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							mViews.add(imageView);
						}
					}
				}
				// 设置适配器
				myPagerAdapter = new myViewPagerAdapter();
				mViewPager.setAdapter(myPagerAdapter);
				mViewPager.setCurrentItem(0);
				// 2标签
				mAdapter = new myGridViewAdapter();
				mLabelGridView.setAdapter(mAdapter);
				// 处理城市字符串：去掉开头的"mainland"前缀，分隔符换成空格
				if(bean_myInfo.data.dataList.get(0).city.contains("mainland")){
					if(bean_myInfo.data.dataList.get(0).city.indexOf("mainland") == 0){
						bean_myInfo.data.dataList.get(0).city = bean_myInfo.data.dataList.get(0).city.substring(9).replace("/", " ").replace(":", " ");
					}else{
						bean_myInfo.data.dataList.get(0).city = bean_myInfo.data.dataList.get(0).city.replace("/", " ").replace(":", " ");
					}
				}else{
					bean_myInfo.data.dataList.get(0).city = bean_myInfo.data.dataList.get(0).city.replace("/", " ");
				}
				
				mBusinessTime.setText(bean_myInfo.data.dataList.get(0).openTime);// 营业时间
				mLanudryName.setText(bean_myInfo.data.dataList.get(0).shopName);// 门店名称
				// sendBound is rendered as HTML, so markup in the shop description is formatted,
				// not shown raw.
				mLanudryContent.setText(Html.fromHtml(bean_myInfo.data.dataList.get(0).sendBound));// 门店介绍
				mClotheAddress.setText(bean_myInfo.data.dataList.get(0).shopAddress);// 门店地址
				mClothePhoneNumber.setText(bean_myInfo.data.dataList.get(0).shopPhone);// 门店电话
				// Start and end times are joined with "~" into one range string.
				tv_timelong.setText(bean_myInfo.data.dataList.get(0).activity_starttime+"~"+bean_myInfo.data.dataList.get(0).activity_endtime);//洗衣活动时间
				tv_activity.setText(bean_myInfo.data.dataList.get(0).activity_name);//洗衣活动
				// Appending "" turns a null synopsis into the text "null", so Html.fromHtml is
				// never passed null.
				tv_detail.setText(Html.fromHtml(bean_myInfo.data.dataList.get(0).activity_synopsis+""));//活动简介
			}
		}
		// Also runs for error codes and for replies that parse to null, so the dialog opened by
		// sendRequest is closed in those cases too.
		closeProgressDialog();
	}

	public void sendRequest() {
		// 弹出进度框
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		// 传入请求参数 shopId, token
		map.put("shopId", CommApplication.getInstance().shopId);
		// token：md5加密串(shopId+key)
		map.put("token", StringUtil.digest(
				CommApplication.getInstance().shopId + getResources().getString(R.string.token)));
		// This activity is the listener, so the reply goes to onResponse.
		executeRequest(mURL, map, Activity_MyShop.this);
	}

	@Override
	protected void onResume() {
		// Nothing is reloaded here, unlike the info screen. Data is fetched only from init, so
		// coming back from the edit screen shows the earlier reply.
		super.onResume();
	}

	// 标签适配器
	class myGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The grid lists only oldLabel, the shop's current labels; newLabel is only forwarded
			// to the edit screen.
			return bean_myInfo.data.dataList.get(0).oldLabel.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and only their label text is reset below.
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_clothe_detail_label, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_clothe_detail_labletext);
			tv.setText(bean_myInfo.data.dataList.get(0).oldLabel.get(position).laundress_serve_name);
			return convertView;
		}

	}

	// 横向滑动的ViewPager控件适配器
	class myViewPagerAdapter extends PagerAdapter {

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
			// With one image its view is never removed. With several, position % size maps the
			// page to its view; for example, 3 images and position 2 gives index 2.
			if (mViews.size() > 1) {
				int newPosition = position % mViews.size();
				container.removeView(mViews.get(newPosition));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int newPosition = position % mViews.size();
			ImageView view = mViews.get(newPosition);
			// The URL is indexed by the raw position while the view uses newPosition. These agree
			// because getCount returns mViews.size(), so positions never reach the list size.
			loadImage(bean_myInfo.data.dataList.get(0).imageUrl[position],view);
			// Removing first lets a view that is still attached, such as the single view
			// destroyItem keeps, be added again without a "child already has a parent" error.
			container.removeView(mViews.get(newPosition));
			container.addView(mViews.get(newPosition));
			return mViews.get(newPosition);
		}
	}
}
