/*
 * Shows a shop's orders in a pull-to-refresh list filtered by a current order type. sendRequest,
 * reached through refreshData or refreshcurrent, reloads page 1; pull-up appends the next page
 * through getLoad, and page holds the next index to ask for. Each fetched order's orderString is
 * expanded into clothes by picNumb. The public cancel, remind and remove requests reload the
 * current type on success.
 */
package com.veldabex.laundry.fragmet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.activity.Activity_OrdrerDetailMsg;
import com.veldabex.laundry.adapter.Adapter_Item_OrderMsg;
import com.veldabex.laundry.demain.Bean_Myclothes;
import com.veldabex.laundry.demain.Bean_OrderMsg;
import com.veldabex.laundry.demain.MySerializable;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "InflateParams" })
public class Fragment_all_order extends BasePage implements
		android.view.View.OnClickListener {

	// Shadows BasePage.view; initView assigns this one, and its return value also becomes
	// BasePage.view.
	private View view; 

	// Filled by ViewUtils during initView, which BasePage's constructor calls, so it is set before
	// this class's constructor body uses it.
	@ViewInject(R.id.lv_all_order)
	private PullToRefreshListView lv_all_order;

	private Adapter_Item_OrderMsg adapter;

	// Backing list handed to the adapter; replies clear or append to it, and item clicks index
	// into it.
	private List<Bean_OrderMsg.Bean_OrderDetailItem> mList = new ArrayList<Bean_OrderMsg.Bean_OrderDetailItem>();
	private String mURL = "getOrderFrom";
	private String cancelURL="cancelOrder"; 
	private String remindURL="remindOrder"; 
	private String removeURL="removeOrder"; 
	// Next page to request: reset to 1 by full reloads, advanced only after a reply with a
	// non-null list.
	private int page = 1;

	// Filter sent as chooseOrderFromType; "0" until refreshData stores another.
	private String currentType ="0";
	// PULL_FROM_END allows only the pull-up gesture, so the widget drives getLoad and not
	// getRefresh.
	public Fragment_all_order(Context ct) {
		super(ct);
		adapter = new Adapter_Item_OrderMsg(ct, mList,Fragment_all_order.this);
		lv_all_order.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_all_order.setAdapter(adapter);
		lv_all_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			/**
			 * 下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getRefresh();
			}

			/**
			 * 上拉加载更多
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getLoad();
			}
		});
	}

	/**
	 * 下拉刷新请求
	 */
	private void getRefresh() {
		// The list is cleared only when code is "0", so a failed reload keeps the old rows.
		page = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("orderFromType", "0");
		map.put("chooseOrderFromType", currentType+"");
		map.put("pageIndex", page+"");
		// Token input is type, the fixed "0", page, shop id and the resource token in that order;
		// for type "2", page 1 and shop "S" it starts "201S". Changing a parameter means changing
		// this input the same way.
		map.put("token", StringUtil.digest( currentType+"0"+page+ CommApplication.getInstance().shopId+ ct.getResources().getString(R.string.token)));
		executeRequest(mURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Bean_OrderMsg myBean = GsonTools.gson2Bean(
						response, Bean_OrderMsg.class);
				if (myBean != null) {
					if (myBean.code.equals("0")) {
						mList.clear();
						if(myBean.data.dataList!=null){
							mList.addAll(myBean.data.dataList); 
							for(Bean_OrderMsg.Bean_OrderDetailItem item:myBean.data.dataList){
								picNumb(item, item.orderString);
							}
							adapter.notifyDataSetChanged(); 
							page++;
						}
					} else {
						CommonUtil.StartToast(ct, myBean.message);
					}
					// Ends the pull gesture once a parsed reply is handled, whatever its code.
					lv_all_order.onRefreshComplete();
				}

			}

		});
	}

	/**
	 * 上拉请求 加载更多
	 */
	private void getLoad() {
		// Does not reset page: after page 1 has loaded page is 2, so this asks for page 2 and
		// moves page to 3 on success.
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("orderFromType", "0");
		map.put("chooseOrderFromType", currentType+"");
		map.put("pageIndex", page+"");
		map.put("token", StringUtil.digest( currentType+"0"+page+ CommApplication.getInstance().shopId+ ct.getResources().getString(R.string.token)));
		executeRequest(mURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Bean_OrderMsg myBean = GsonTools.gson2Bean(
						response, Bean_OrderMsg.class);
				if (myBean != null) {
					if (myBean.code.equals("0")) {
						if(myBean.data.dataList!=null){
							mList.addAll(myBean.data.dataList);
							for(Bean_OrderMsg.Bean_OrderDetailItem item:myBean.data.dataList){
								picNumb(item, item.orderString);
							}
							adapter.notifyDataSetChanged(); 
							page++;
						}
					}
					// The server message is shown after every parsed reply, success included.
					CommonUtil.StartToast(ct, myBean.message);
				}
				// Also when the reply does not parse, so that the list can load again.
				lv_all_order.onRefreshComplete();

			}

		});
	}

	/**
	 * A failed request also ends a pull-up, so that the list can load again.
	 */
	@Override
	protected void requestFailed() {
		lv_all_order.onRefreshComplete();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Injection fills the @ViewInject fields from this view, so initclick can attach its
		// listener now.
		view = inflater.inflate(R.layout.fragment_all_order, null);
		ViewUtils.inject(Fragment_all_order.this, view);

		initclick();
		return view;
	}

	private void initclick() {
		lv_all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ct,
						Activity_OrdrerDetailMsg.class);
				// Subtracts one for a row ahead of the data, so clicked position 1 opens mList
				// index 0.
				intent.putExtra("orderId",
						mList.get(position - 1).orderId);
				ct.startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void refreshData(String type) {
		// sendRequest takes the type as its argument, so storing it afterwards does not change
		// what is requested.
		sendRequest(type);
		this.currentType=type;
	}
	public void refreshcurrent() {
		sendRequest(this.currentType);
	}
	public void sendRequest(String type){
		// Unlike getRefresh, clears the list on any parsed reply, even when code is not "0",
		// always notifies the adapter, and does not end the pull gesture.
		page=1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("orderFromType", "0");
		map.put("chooseOrderFromType", type+"");
		map.put("pageIndex", page+"");
		// Same token order as getRefresh, using the type argument rather than currentType.
		map.put(
				"token",
				StringUtil.digest(type+"0"
						+ page
						+ CommApplication.getInstance().shopId
						+ ct.getResources().getString(
								R.string.token)));
		executeRequest(mURL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Bean_OrderMsg myBean = GsonTools.gson2Bean(
						response, Bean_OrderMsg.class);
				if (myBean != null) {
					mList.clear();
					if (myBean.code.equals("0")) {
						if(myBean.data.dataList!=null){
							mList.addAll(myBean.data.dataList); 
							for(Bean_OrderMsg.Bean_OrderDetailItem item:myBean.data.dataList){
								picNumb(item, item.orderString);
							}
							page++; 
						}
					} else {
						CommonUtil.StartToast(ct, myBean.message);
					}
					adapter.notifyDataSetChanged(); 
				}

			}

		});
	}
	
	// Unused; every request in this class passes its own listener.
	@Override
	public void onResponse(String response) {
	}

	@Override
	public void initData() {
	}

	/**
	 * 取消服务请求
	 * @param orderId
	 */
	public void cancelRequest(String orderId) {
		// The listener closes the dialog on any reply and errorListener closes it on failure.
		// Token input is order id, shop id, user id, then the resource token.
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("userId", CommApplication.getInstance().userId);
		map.put("orderId", orderId);
		map.put("token",
				StringUtil.digest(orderId+CommApplication.getInstance().shopId
						+ CommApplication.getInstance().userId
						+ ct.getResources().getString(R.string.token)));
		executeRequest(cancelURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				closeProgressDialog();
				Bean_OrderMsg beanResult = GsonTools
						.gson2Bean(response, Bean_OrderMsg.class);
				if(beanResult!=null){
					if(beanResult.code.equals("0")){
						// Reloads page 1 of the current type rather than editing the list locally.
						refreshcurrent();
					}else{
						CommonUtil.StartToast(ct, beanResult.message);
					}
				}
			}
		});
	}
	
	/**
	 * 催单请求
	 * @param orderId
	 */
	public void remindRequest(String orderId) {
		// Same parameters and token as cancelRequest; parses only the base envelope, since only
		// code and message are read.
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("userId", CommApplication.getInstance().userId);
		map.put("orderId", orderId);
		map.put("token",
				StringUtil.digest(orderId+CommApplication.getInstance().shopId
						+ CommApplication.getInstance().userId
						+ ct.getResources().getString(R.string.token)));
		executeRequest(remindURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				closeProgressDialog();
				MySerializable result = GsonTools
						.gson2Bean(response, MySerializable.class);
				if(result!=null){
					if(result.code.equals("0")){
						refreshcurrent();
					}else{
						CommonUtil.StartToast(ct, result.message);
					}
				}
			}
		});
	}
	
	
	/**
	 * 删除请求
	 * @param orderId
	 */
	public void removeOrderRequest(String orderId) {
		// Same parameters and token as cancelRequest, sent to removeOrder.
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("userId", CommApplication.getInstance().userId);
		map.put("orderId", orderId);
		map.put("token",
				StringUtil.digest(orderId+CommApplication.getInstance().shopId
						+ CommApplication.getInstance().userId
						+ ct.getResources().getString(R.string.token)));
		executeRequest(removeURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				closeProgressDialog();
				Bean_OrderMsg beanResult = GsonTools
						.gson2Bean(response, Bean_OrderMsg.class);
				if(beanResult!=null){
					if(beanResult.code.equals("0")){
						refreshcurrent();
					}else{
						CommonUtil.StartToast(ct, beanResult.message);
					}
				}
			}
		});
	}


	/**
	 * 解析订单中的衣物信息
	 */
	@SuppressLint("NewApi")
	public void picNumb(Bean_OrderMsg.Bean_OrderDetailItem mitem, String msg) {
		// Empty strings are skipped and leave my unchanged; msg must not be null.
		if (!msg.isEmpty()) {
			// A fresh list each call, so parsing the same item again does not duplicate clothes.
			mitem.my = new ArrayList<Bean_Myclothes>();
			try {
				// The string uses ! for double quotes:
				// [{!name!:!Shirt!,!num!:!2!,!coinNum!:!10!,!type!:!1!}] becomes valid JSON and
				// yields one item with number "2".
				JSONArray jsonarry = new JSONArray(msg.replace("!", "\""));
				for (int i = 0; i < jsonarry.length(); i++) {
					JSONObject myjObject = jsonarry.getJSONObject(i);
					Bean_Myclothes item = new Bean_Myclothes();
					item.name = myjObject.getString("name");
					item.number = myjObject.getString("num");
					item.coinNum = myjObject.getString("coinNum");
					item.type = myjObject.getString("type");
					 
					mitem.my.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
