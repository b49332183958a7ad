/*
 * Lists a shop's payment records, filtered by a type picked from a popup under the title (all,
 * income or withdrawal) and by a start and end date. sendRequest, getRefresh and getLoad post to
 * the same endpoint with shop id, type, dates, page and a signed token. The first two reset to
 * page 1 and reply to onResponse, which replaces the list; getLoad's own listener appends the next
 * page instead. currentPage is the shared cursor, advanced by one on each reply that carries
 * records. Choosing a date calls dateCallBack, which reloads from page 1, and the dates in each
 * reply are written back into the date fields so later requests reuse them.
 */
package com.veldabex.laundry.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.forexpand.datepicker.DatePicker;
import com.forexpand.inter.MyDateCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_Pay_Information;
import com.veldabex.laundry.demain.Bean_Order;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费信息
 */
@SuppressLint("NewApi")
public class Activity_PaymentInformation extends BaseActivity implements MyDateCallBack{
	private ImageView mLeftImage;
	private TextView mTitleText;
	@ViewInject(R.id.tv_start_date)
	TextView tv_start_date;
	@ViewInject(R.id.tv_end_date)
	TextView tv_end_date;
	@ViewInject(R.id.ll_date)
	LinearLayout ll_date;
	@ViewInject(R.id.lv_pay_information)
	PullToRefreshListView lv_pay_information;
	@ViewInject(R.id.iv_payment_mbg)
	ImageView iv_payment_mbg;
	private PopupWindow pop;
	private TextView tv_payment_all;
	private TextView tv_payment_in;
	private TextView tv_payment_out;
	private int type;//类型 0:全部 1:收入 2.提现
	/**
	 * Next page to request: 1 after a reset, then one higher after each reply whose record list is
	 * non-null, so a pull-up asks for the page after the last one loaded.
	 */
	private int currentPage;
	/**
	 * Shared with the adapter and changed in place followed by notifyDataSetChanged, so the
	 * adapter keeps seeing the same list instance.
	 */
	private List mList = new ArrayList();
	Adapter_Pay_Information adapter;
	private String url_detailed = "detailed";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_information);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void init() {
		currentPage = 1;
		type = 0;
		findViewById();
		setListner();
		initpop();
		// initdata runs before the adapter is built, so its setAdapter call receives null; the
		// adapter set two lines below is the one the list actually uses.
		initdata();
		adapter = new Adapter_Pay_Information(Activity_PaymentInformation.this, mList);
		lv_pay_information.setAdapter(adapter);
		sendRequest();
	}

	private void initdata() {
		tv_start_date.setText("");
		tv_end_date.setText("");
		tv_start_date.setBackgroundResource(R.drawable.edittext_datebg_shape);
		tv_end_date.setBackgroundResource(R.drawable.edittext_datebg_shape2);
		// BOTH enables pull-down, handled by getRefresh from page 1, and pull-up, handled by
		// getLoad for the next page.
		lv_pay_information.setMode(Mode.BOTH);
		lv_pay_information.setAdapter(adapter);
		lv_pay_information.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getRefresh();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLoad();
			}


		});
	}

	@SuppressWarnings("deprecation")
	private void initpop() {
		View view = LayoutInflater.from(Activity_PaymentInformation.this).inflate(R.layout.popup_window_payment_type, null);
		pop = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that touches outside can dismiss the popup on older
		// Android releases; on dismissal the listener hides the dim overlay.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable (true);
		pop.setOnDismissListener(new OnDismissListener() {//pop消失监听
			@Override
			public void onDismiss() {
				iv_payment_mbg.setVisibility(View.INVISIBLE);
			}
		});
		tv_payment_all = (TextView) view.findViewById(R.id.tv_payment_all);
		tv_payment_in = (TextView) view.findViewById(R.id.tv_payment_in);
		tv_payment_out = (TextView) view.findViewById(R.id.tv_payment_out);
		// The three popup items route to this activity's onClick, where each one sets type,
		// retitles the header and reloads from page 1.
		tv_payment_all.setOnClickListener(this);
		tv_payment_in.setOnClickListener(this);
		tv_payment_out.setOnClickListener(this);
	}

	@Override
	protected void findViewById() {
		/**
		 * 获取TitleBar上面的组件
		 */
		mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
		mTitleText.setText("全部");
		Drawable drawable = getResources().getDrawable(R.drawable.arrow);
		drawable.setBounds(2, 5, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTitleText.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		tv_start_date.setOnClickListener(this);
		mTitleText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.tv_end_date:
			DatePicker dataPicker = new DatePicker(this);
			// The activity is passed as the callback, so once a date is set dateCallBack reloads;
			// the style swaps below mark the end field as the active one.
			dataPicker.selectDateDialog(tv_end_date, "1777-11-01", this);
			tv_start_date.setBackgroundResource(R.drawable.edittext_datebg_shape2);
			tv_end_date.setTextColor(getResources().getColor(R.color.date_select_text));
			tv_start_date.setTextColor(getResources().getColor(R.color.date_select_text_2));
			tv_end_date.setBackgroundResource(R.drawable.edittext_datebg_shape);
			break;
		case R.id.tv_start_date:
			DatePicker dataPicker1 = new DatePicker(this);
			dataPicker1.selectDateDialog(tv_start_date, "1777-11-01", this);
			tv_start_date.setBackgroundResource(R.drawable.edittext_datebg_shape);
			tv_end_date.setBackgroundResource(R.drawable.edittext_datebg_shape2);
			tv_end_date.setTextColor(getResources().getColor(R.color.date_select_text_2));
			tv_start_date.setTextColor(getResources().getColor(R.color.date_select_text));
			break;
		case R.id.tv_titlebar_title:// 下拉框
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				// Opens the dropdown shifted 70 pixels left of the title and shows the dim
				// overlay, which the dismiss listener hides again.
				pop.showAsDropDown(mTitleText, -70, 0);
				iv_payment_mbg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_payment_all:// 全部点击
			type = 0;
			iv_payment_mbg.setVisibility(View.INVISIBLE);
			mTitleText.setText("全部");
			pop.dismiss();
			sendRequest();
			break;
		case R.id.tv_payment_in://  收入点击
			type = 1;
			iv_payment_mbg.setVisibility(View.INVISIBLE);
			mTitleText.setText("收入");
			pop.dismiss();
			sendRequest();
			break;
		case R.id.tv_payment_out://  提现点击
			type = 2;
			iv_payment_mbg.setVisibility(View.INVISIBLE);
			mTitleText.setText("提现");
			pop.dismiss();
			sendRequest();
			break;


		default:
			break;
		}
	}

	@Override
	public void onResponse(String arg0) {
		Bean_Order myBean = GsonTools.gson2Bean(arg0,Bean_Order.class);
		if (myBean != null) {
			//获取开始结束日期
			if (myBean.data != null) {
				// Server dates overwrite the fields, so the next request sends what the server
				// returned even if the user left them blank.
				tv_start_date.setText(myBean.data.startDate + "");
				tv_end_date.setText(myBean.data.endDate + "");
			}
			// Clearing happens for any parsed reply, including error codes, so a failed reload
			// leaves an empty list rather than the old rows.
			mList.clear();
			if (myBean.code.equals("0")) {
				//获取detailedList
				if (myBean.data.detailedList != null) {
					mList.addAll(myBean.data.detailedList);
					// Page 1 was just loaded, so currentPage becomes 2 and the next pull-up
					// requests page 2.
					currentPage++;
				}
				adapter.notifyDataSetChanged();
				lv_pay_information.onRefreshComplete();
			}else {
				adapter.notifyDataSetChanged();
				lv_pay_information.onRefreshComplete();
			}
			closeProgressDialog();
			CommonUtil.StartToast(context, myBean.message+"");
		} else {
			closeProgressDialog();
			lv_pay_information.onRefreshComplete();
		}

	}

	public void sendRequest() {
		showProgressDialog();
		currentPage = 1;
		String starttime = tv_start_date.getText().toString().trim();
		String endtime = tv_end_date.getText().toString().trim();
		// With no start date, both dates are sent as "0" whatever the end field holds; for
		// example, type 0 and page 1 give startDate "0" and endDate "0".
		if (starttime.isEmpty()) {
			starttime="0";
			endtime="0";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("type", type + "");
		// 请求订单startDate,必须
		map.put("startDate", starttime);
		// 请求订单endDate,必须
		map.put("endDate", endtime);
		// 请求订单页数,必须
		map.put("page", currentPage + "");
		// The token is the digest of endDate, page, shop id, startDate, type and the token string
		// resource, joined in that order; with the example above that is "0" + "1" + shopId + "0"
		// + "0" + token.
		map.put("token", StringUtil.digest(endtime+currentPage + CommApplication.getInstance().shopId+starttime+type
				+ getResources().getString(R.string.token)));
		executeRequest(url_detailed, map, this);
	}
	/**
	 * 下拉刷新
	 */
	private void getRefresh() {
		showProgressDialog();
		// Same parameters and token as sendRequest, so a pull-down acts as a fresh load from page
		// 1 whose reply replaces the list in onResponse.
		currentPage = 1;
		String starttime = tv_start_date.getText().toString().trim();
		String endtime = tv_end_date.getText().toString().trim();
		if (starttime.isEmpty()) {
			starttime="0";
			endtime="0";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("type", type + "");
		// 请求订单startDate,必须
		map.put("startDate", starttime);
		// 请求订单endDate,必须
		map.put("endDate", endtime);
		// 请求订单页数,必须
		map.put("page", currentPage + "");
		map.put("token", StringUtil.digest(endtime+currentPage + CommApplication.getInstance().shopId+starttime+type
				+ getResources().getString(R.string.token)));
		executeRequest(url_detailed, map, this);
		
	}
	/**
	 * 上拉刷新
	 */
	private void getLoad() {
		showProgressDialog();
		// currentPage is not reset here, so the request asks for the page after the last one
		// loaded.
		String starttime = tv_start_date.getText().toString().trim();
		String endtime = tv_end_date.getText().toString().trim();
		if (starttime.isEmpty()) {
			starttime="0";
			endtime="0";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("type", type + "");
		map.put("startDate", starttime);
		map.put("endDate", endtime);
		map.put("page", currentPage + "");
		map.put("token", StringUtil.digest(endtime+currentPage + CommApplication.getInstance().shopId+starttime+type
				+ getResources().getString(R.string.token)));
		// A dedicated listener is used instead of onResponse so the list is not cleared: new
		// records are appended, and the page advances only when a record list comes back.
		executeRequest(url_detailed, map, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Bean_Order myBean = GsonTools.gson2Bean(arg0,Bean_Order.class);
				
				if (myBean != null) {
					if (myBean.code.equals("0")) {
						//获取开始结束时间
						tv_start_date.setText(myBean.data.startDate + "");
						tv_end_date.setText(myBean.data.endDate + "");
						//获取列表数据
						if (myBean.data.detailedList!=null) {
							mList.addAll(myBean.data.detailedList);
							adapter.notifyDataSetChanged();
							currentPage++;
						}
						lv_pay_information.onRefreshComplete();
					}else {
						lv_pay_information.onRefreshComplete();
					}
					closeProgressDialog();
					// The toast uses the application context and is skipped when the activity's
					// context field is null.
					if (context!=null) {
					CommonUtil.StartToast(getApplicationContext(), myBean.message+"");
					}
				} else {
					closeProgressDialog();
					lv_pay_information.onRefreshComplete();
				}
			}
		});
		
	}

	@Override
	public void dateCallBack() {
		// Called by the date picker after a date is chosen; reloads from page 1 using the updated
		// date fields.
		sendRequest();
		
	}

}
