/*
 * Lists a shop's history orders in a pull-to-refresh list, fetched page by page from the
 * "getOrderFrom" endpoint and filtered by an order-from type. refreshData stores the type in
 * currentType and calls sendRequest, which loads page 1; pulling from the list end calls getLoad,
 * which appends the next page using currentType and the shared page counter. Each reply is parsed
 * into Bean_OrderMsg, its items are put into mList (which the adapter shows), and picNumb expands
 * each item's orderString into clothes entries. cancelRequest and removeOrderRequest reload the
 * current type from page 1 after a "0" reply code.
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
import com.veldabex.laundry.adapter.Adapter_Item_OrderMsgHis;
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

/**
 * Page for history orders; lv_all_order is used right after super(ct) in the constructor, so it
 * must already be injected by then.
 */
@SuppressLint({ "ValidFragment", "InflateParams" })
public class Fragment_history_order extends BasePage implements
		View.OnClickListener ,AdapterView.OnItemClickListener{

	private View view;
	@ViewInject(R.id.lv_all_order)
	private PullToRefreshListView lv_all_order;
	private Adapter_Item_OrderMsgHis adapter;
	// Backing list handed to the adapter; it is changed in place and followed by
	// notifyDataSetChanged, so the adapter and list stay the same instance.
	private List<Bean_OrderMsg.Bean_OrderDetailItem> mList = new ArrayList<Bean_OrderMsg.Bean_OrderDetailItem>();
	private Bean_OrderMsg myBean;
	private MySerializable beanResult;
	private String mURL = "getOrderFrom";
	private String cancelURL = "cancelOrder";
	private String remindURL = "remindOrder";
	private String removeURL = "removeOrder";
	// Next page index to request: a page-1 load that returns a dataList moves it to 2, and each
	// later load with a dataList adds one more.
	private int page = 1;// 当前页码
	// Remembered filter type that the pull handlers and the reloads after cancel or remove send,
	// so they stay on the list the user chose.
	private String currentType = "0";

	public Fragment_history_order(Context ct) {
		super(ct);
		adapter = new Adapter_Item_OrderMsgHis(ct, mList,this);
		// PULL_FROM_END lets the user pull at the bottom of the list, which reaches
		// onPullUpToRefresh and so getLoad.
		lv_all_order.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_all_order.setAdapter(adapter);
		initData();
		lv_all_order
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getLoad();
					}
				});
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_history_order, null);
		ViewUtils.inject(this, view);
		showProgressDialog();
		return view;
	}

	@Override
	public void initData() {
		lv_all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Intent intent = new Intent(ct,
				 Activity_OrdrerDetailMsg.class);
				 // 列表带有下拉头，位置需减一
				 intent.putExtra("orderId",
				 mList.get(position-1).orderId);
				 ct.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void refreshData(String type) {
		this.currentType = type;
		sendRequest(type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onResponse(String response) {  }

	/**
	 * 刷新加载数据
	 */
	@SuppressWarnings("static-access")
	private void getRefresh() {
		// Resets to the first page; mList is cleared only when the reply code is "0", so a failed
		// refresh keeps the old rows on screen.
		page = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("orderFromType", "1");
		map.put("chooseOrderFromType", currentType + "");
		map.put("pageIndex", page + "");
		// The token is a digest of a string built by concatenation, not addition: type "0" on page
		// 1 gives "0" + "1" + "1", that is "011", followed by shopId and the token resource
		// string.
		map.put("token", StringUtil.digest(currentType + ""
				+ 1 + page
				+ CommApplication.getInstance().shopId + ct.getResources().getString(R.string.token)));
		executeRequest(mURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				myBean = GsonTools.gson2Bean(response, Bean_OrderMsg.class);
				if (myBean != null) {
					if(myBean.code.equals("0")){
					mList.clear();
					if (myBean.data.dataList != null) {
						mList.addAll(myBean.data.dataList);
						for(Bean_OrderMsg.Bean_OrderDetailItem mitem:myBean.data.dataList){
							picNumb(mitem, mitem.orderString);
						}
						adapter.notifyDataSetChanged();
						// page advances only when dataList is present, so an empty reply leaves
						// the next pull asking for the same page.
						page++;
					}
				}else{
					CommonUtil.StartToast(ct, myBean.message);
				}
				// Ends the refresh animation only when the reply parsed into a bean.
				lv_all_order.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 加载下一页数据
	 */
	@SuppressWarnings("static-access")
	private void getLoad() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("orderFromType", "1");
		map.put("chooseOrderFromType", currentType + "");
		map.put("pageIndex", page + "");
		map.put("token", StringUtil.digest(currentType + ""
				+ 1 + page
				+ CommApplication.getInstance().shopId + ct.getResources().getString(R.string.token)));
		executeRequest(mURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				myBean = GsonTools.gson2Bean(response, Bean_OrderMsg.class);
				if (myBean != null) {
					if(myBean.code.equals("0")){
					if (myBean.data.dataList != null) {
						// Appends without clearing, so mList grows by one page per successful
						// pull-up.
						mList.addAll(myBean.data.dataList);
						for(Bean_OrderMsg.Bean_OrderDetailItem mitem:myBean.data.dataList){
							picNumb(mitem, mitem.orderString);
						}
						adapter.notifyDataSetChanged();
						page++;
					}
				}else{
					CommonUtil.StartToast(ct, myBean.message);
				}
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

	/**
	 * 发送请求
	 * 
	 * @param type
	 */
	@SuppressWarnings("static-access")
	public void sendRequest(final String type) {
		// Always restarts from page 1, and the type passed in is not stored in currentType, so
		// later pulls and reloads still use the type set by refreshData.
		page = 1;
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("orderFromType", "1");
		map.put("chooseOrderFromType", type + "");
		map.put("pageIndex", page + "");
		map.put("token", StringUtil.digest(type + ""
				+ 1 + page
				+ CommApplication.getInstance().shopId + ct.getResources().getString(R.string.token)));
		executeRequest(mURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// closes the progress dialog that initView shows while the first list loads
				closeProgressDialog();
				myBean = GsonTools.gson2Bean(response, Bean_OrderMsg.class);
				if (myBean != null) {
					// The list is emptied as soon as a reply parses, whatever its code, before the
					// code is checked.
					mList.clear();
					if (myBean.code.equals("0")) {
						if (myBean.data.dataList != null) {
							mList.addAll(myBean.data.dataList);
							for(Bean_OrderMsg.Bean_OrderDetailItem mitem:myBean.data.dataList){
								picNumb(mitem, mitem.orderString);
							}
							adapter.notifyDataSetChanged();
							page++;
						}
					}else if(myBean.code.equals("2")){
						CommonUtil.StartToast(ct, myBean.message);
						mList.clear();
						adapter.notifyDataSetChanged();//清空数据
					}
				}
			}
		});
	}

	public void cancelRequest(String orderId)
	{
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("userId", CommApplication.getInstance().userId);
		map.put("orderId", orderId);
		// 生成请求签名
		map.put("token", StringUtil.digest(orderId + CommApplication.getInstance().shopId +CommApplication.getInstance().userId+ ct.getResources().getString(R.string.token)));
		executeRequest(cancelURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				closeProgressDialog();
				beanResult = GsonTools.gson2Bean(response, Bean_OrderMsg.class);
				if (beanResult != null) {
					if (beanResult.code.equals("0")) {
						// After a successful cancel the current type is fetched again from page 1,
						// so the cancelled order's new state appears.
						sendRequest(currentType);
					}else {
						CommonUtil.StartToast(ct, beanResult.message);
					}
				}
			}
		});
	}
	
	public void remindRequest(String orderId)
	{
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("userId", CommApplication.getInstance().userId);
		map.put("orderId", orderId);
		// 生成请求签名
		map.put("token", StringUtil.digest(orderId + CommApplication.getInstance().shopId +CommApplication.getInstance().userId+ ct.getResources().getString(R.string.token)));
		executeRequest(remindURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				closeProgressDialog();
				MySerializable ResultString = GsonTools.gson2Bean(response, MySerializable.class);
				if (ResultString != null) {
					// A "0" reply needs no action beyond closing the dialog; any other code shows
					// the server's message.
					if (ResultString.code.equals("0")) {
					}else {
						CommonUtil.StartToast(ct, ResultString.message);
					}
				}
			}
		});
	}
	
	public void removeOrderRequest(String orderId)
	{
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("userId", CommApplication.getInstance().userId);
		map.put("orderId", orderId);
		// 生成请求签名
		map.put("token", StringUtil.digest(orderId + CommApplication.getInstance().shopId +CommApplication.getInstance().userId
				+ ct.getResources().getString(R.string.token)));
		executeRequest(removeURL, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				closeProgressDialog();
				// The reply is parsed as Bean_OrderMsg, but only code and message are read here.
				beanResult = GsonTools.gson2Bean(response, Bean_OrderMsg.class);
				if (beanResult != null) {
					if (beanResult.code.equals("0")) {
					sendRequest(currentType);
					} 
					// Shown for every parsed reply, so the user sees the server message after a
					// successful removal as well as a failed one.
					CommonUtil.StartToast(ct, beanResult.message);
				}
			}
		});
	}
	/***
	 * 解析Json数据
	 * @param mitem
	 * @param msg
	 */
	@SuppressLint("NewApi")
	public void picNumb(Bean_OrderMsg.Bean_OrderDetailItem mitem, String msg) {
		// An empty orderString leaves mitem.my untouched; otherwise a new list replaces any
		// earlier one, so repeat calls do not pile up entries.
		if (!msg.isEmpty()) {
			mitem.my = new ArrayList<Bean_Myclothes>();
			try {
				// The order string carries "!" where JSON needs double quotes, so
				// [{!name!:!shirt!}] becomes [{"name":"shirt"}] before parsing.
				JSONArray jsonarry = new JSONArray(msg.replace("!", "\""));
				for (int j = 0; j < jsonarry.length(); j++) {
					JSONObject myjObject = jsonarry.getJSONObject(j);
					Bean_Myclothes item = new Bean_Myclothes();
					// getString throws JSONException when a key is missing, which ends the loop at
					// that element.
					item.name = myjObject.getString("name");
					item.number = myjObject.getString("num");
					item.coinNum = myjObject.getString("coinNum");
					item.type = myjObject.getString("type");
					mitem.my.add(item);
				}
			} catch (JSONException e) {
				// On a parse error, entries added before the failing element stay in mitem.my, and
				// the item is kept in mList.
				e.printStackTrace();
			}
		}
	}
}
