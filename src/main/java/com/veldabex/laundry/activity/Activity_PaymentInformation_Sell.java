/*
 * Shows a shop's paged list of payment detail records, filtered by a type chosen from a drop-down
 * popup under the title and by a start and end date range. sendRequest and getRefresh fetch page
 * 1, and onResponse replaces the list contents. getLoad fetches the current page, and its inline
 * listener appends to the same list. currentPage is shared state: it is reset to 1 before each
 * fresh fetch and incremented after each page that carries a detail list. The date fields also
 * hold the query state: picking a date reloads through dateCallBack, and the dates the server
 * returns are written back into them.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.forexpand.datepicker.DatePicker;
import com.forexpand.inter.MyDateCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_Pay_Information_Sell;
import com.veldabex.laundry.demain.Bean_Order_Sell;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class Activity_PaymentInformation_Sell extends BaseActivity implements MyDateCallBack {
	@ViewInject(R.id.iv_payment_mbg) 
	ImageView iv_payment_mbg;
	@ViewInject(R.id.ll_date) 
	 LinearLayout ll_date;
	@ViewInject(R.id.lv_pay_information) 
	PullToRefreshListView lv_pay_information;
	private ImageView mLeftImage;
	private TextView mTitleText;
	@ViewInject(R.id.tv_start_date) 
	TextView tv_start_date;
	@ViewInject(R.id.tv_end_date) 
	TextView tv_end_date;
	private PopupWindow pop;
	private TextView tv_payment_all;
	private TextView tv_payment_in;
	private TextView tv_payment_out;
	/**
	 * Filter sent as the "type" parameter and mixed into the token: 0, 1 or 2, set by the three
	 * popup options.
	 */
	private int type;
	/**
	 * Next page to request; after page 1 loads with a list it becomes 2, so the next pull-up asks
	 * for page 2.
	 */
	private int currentPage;
	Adapter_Pay_Information_Sell adapter;
	private String url_detailed = "commission_detailed";
/**
 * Backing list shared with the adapter: onResponse clears and refills it, getLoad only appends to
 * it.
 */
private List mList = new ArrayList();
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
		type=0;
		findViewById();
		setListner();
		initpop();
		initdata();
		// The adapter wraps mList itself, so the changes to mList followed by notifyDataSetChanged
		// are what update the rows.
		adapter = new Adapter_Pay_Information_Sell(this,mList);
		lv_pay_information.setAdapter(adapter);
		sendRequest();
	}

	private void initdata() {
		tv_start_date.setText("");
		tv_end_date.setText("");
		tv_start_date.setBackgroundResource(R.drawable.edittext_datebg_shape);
		tv_end_date.setBackgroundResource(R.drawable.edittext_datebg_shape2);
		// BOTH enables pull-down, which calls getRefresh, and pull-up, which calls getLoad.
		lv_pay_information.setMode(PullToRefreshBase.Mode.BOTH);
		lv_pay_information.setAdapter(adapter);

		lv_pay_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			// 下拉刷新
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getRefresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLoad();
			}

		});
	}

	private void initpop() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_window_payment_type_sell, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		// A non-null background together with outside-touchable lets a tap outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// However the popup closes, this hides the dimming image that was shown when it opened.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_payment_mbg.setVisibility(View.INVISIBLE);
			}
		});
		tv_payment_all = (TextView) view.findViewById(R.id.tv_payment_all);
		tv_payment_in = (TextView) view.findViewById(R.id.tv_payment_in);
		tv_payment_out = (TextView) view.findViewById(R.id.tv_payment_out);
		// The popup's options are routed to this activity's onClick and handled by the
		// tv_payment_* cases.
		tv_payment_all.setOnClickListener(this);
		tv_payment_in.setOnClickListener(this);
		tv_payment_out.setOnClickListener(this);
	}

	@Override
	protected void findViewById() {
		mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
		mTitleText.setText("全部");
		Drawable drawable = getResources().getDrawable(R.drawable.arrow);
		// setCompoundDrawables does not set bounds itself, so the arrow needs explicit bounds or
		// it is not drawn at a usable size.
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
			// The picker writes into the given field and takes this activity as its
			// MyDateCallBack, whose dateCallBack reloads the list.
			dataPicker.selectDateDialog(tv_end_date, "1777-11-01", this);
			// Swaps the highlight drawables and colours so that the end field looks active; the
			// start case does the reverse.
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
		case R.id.tv_titlebar_title:
			// Tapping the title toggles the type popup, and the dimming image shows only while the
			// popup is open.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(mTitleText, -70, 0);
				iv_payment_mbg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_payment_all:
			// Each option sets the type, relabels the title, closes the popup and reloads from
			// page 1.
			type = 0;
			iv_payment_mbg.setVisibility(View.INVISIBLE);
			mTitleText.setText("全部");
			pop.dismiss();
			sendRequest();
			break;
		case R.id.tv_payment_in:
			type = 1;
			iv_payment_mbg.setVisibility(View.INVISIBLE);
			mTitleText.setText("提现");
			pop.dismiss();
			sendRequest();
			break;
		case R.id.tv_payment_out:
			type = 2;
			iv_payment_mbg.setVisibility(View.INVISIBLE);
			mTitleText.setText("提成");
			pop.dismiss();
			sendRequest();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResponse(String result) {
		Bean_Order_Sell myBean = GsonTools.gson2Bean(result, Bean_Order_Sell.class);
		// When the bean is null, only the spinner and the refresh indicator are stopped, and the
		// list is left as it was.
		if (myBean != null) {
			// Dates reported by the server overwrite the fields, so later requests reuse that
			// range; a reply without data keeps them.
			if (myBean.data != null) {
				tv_start_date.setText(myBean.data.startDate + "");
				tv_end_date.setText(myBean.data.endDate + "");
			}
			 // The list is cleared before the code is checked, so a reply with a non-zero code
			 // leaves the list empty.
			 mList.clear();
			if (myBean.code.equals("0")) {
				if (myBean.data.detailedList != null) {
					mList.addAll(myBean.data.detailedList);
					// The page only advances when a list arrived, so a later pull-up asks for the
					// page after this one.
					currentPage += 1;
				}
				adapter.notifyDataSetChanged();
				lv_pay_information.onRefreshComplete();
			
			} else {
				adapter.notifyDataSetChanged();
				lv_pay_information.onRefreshComplete();
				
			}
			 closeProgressDialog();
			// Every parsed reply shows the server's message, whether it succeeded or not.
			CommonUtil.StartToast(context, myBean.message + "");
		} else {
			closeProgressDialog();
			lv_pay_information.onRefreshComplete();
		}
	}

	public void sendRequest() {
		showProgressDialog();
		// A full reload always restarts at page 1, whatever getLoad has reached.
		currentPage = 1;
		String starttime = tv_start_date.getText().toString().trim();
		String endtime = tv_end_date.getText().toString().trim();
		// Only the start field is tested: with an empty start and a filled end, both dates are
		// still sent as "0".
		if (starttime.isEmpty()) {
			starttime = "0";
			endtime = "0";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("type", type + "");
		map.put("startDate", starttime);
		map.put("endDate", endtime);
		map.put("page", currentPage + "");
		// The token digests endDate, page, shopId, startDate, type and the token string resource,
		// concatenated in that order, so changing any parameter or that order changes the token.
		map.put("token", StringUtil.digest(endtime + currentPage + CommApplication.getInstance().shopId + starttime + type
				+ getResources().getString(R.string.token)));
		executeRequest(url_detailed, map, this);
	}
	/**
	 * Builds the same page-1 request as sendRequest, and its reply also goes to onResponse, which
	 * replaces the list.
	 */
	private void getRefresh() {
		showProgressDialog();
		currentPage = 1;
		String starttime = tv_start_date.getText().toString().trim();
		String endtime = tv_end_date.getText().toString().trim();
		if (starttime.isEmpty()) {
			starttime = "0";
			endtime = "0";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("type", type + "");
		map.put("startDate", starttime);
		map.put("endDate", endtime);
		map.put("page", currentPage + "");
		map.put("token", StringUtil.digest(endtime + currentPage + CommApplication.getInstance().shopId + starttime + type
				+ getResources().getString(R.string.token)));
		executeRequest(url_detailed, map, this);
	}
	
	/**
	 * Unlike getRefresh, this keeps currentPage, so it asks for the page after the last one that
	 * loaded.
	 */
	private void getLoad() {
		showProgressDialog();
		String starttime = tv_start_date.getText().toString().trim();
		String endtime = tv_end_date.getText().toString().trim();
		if (starttime.isEmpty()) {
			starttime = "0";
			endtime = "0";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("type", type + "");
		map.put("startDate", starttime);
		map.put("endDate", endtime);
		map.put("page", currentPage + "");
		map.put("token", StringUtil.digest(endtime + currentPage + CommApplication.getInstance().shopId + starttime + type
				+ getResources().getString(R.string.token)));
		executeRequest(url_detailed, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Bean_Order_Sell myBean = GsonTools.gson2Bean(result, Bean_Order_Sell.class);
				if (myBean != null) {
					// Here the dates are written back only on code "0", while onResponse writes
					// them whenever data is present.
					if (myBean.code.equals("0")) {
						tv_start_date.setText(myBean.data.startDate + "");
						tv_end_date.setText(myBean.data.endDate + "");
						if (myBean.data.detailedList != null) {
							mList.addAll(myBean.data.detailedList);
							adapter.notifyDataSetChanged();
							// Advances only when a list arrived, so a page that returned none is
							// requested again on the next pull-up.
							currentPage++;
						}
						lv_pay_information.onRefreshComplete();
					} else {
						lv_pay_information.onRefreshComplete();
					}
					 closeProgressDialog();
					// The toast is skipped when context is null and otherwise uses the application
					// context.
					if (context != null) {
						CommonUtil.StartToast(getApplicationContext(), myBean.message + "");
					}
				} else {
					closeProgressDialog();
					lv_pay_information.onRefreshComplete();
				}
			}

		});
	}

	/**
	 * After any date is picked, the list reloads from page 1 using both date fields as they stand.
	 */
	@Override
	public void dateCallBack() {
		sendRequest();
	}
}
