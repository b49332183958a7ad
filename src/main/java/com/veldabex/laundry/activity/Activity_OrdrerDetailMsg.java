/*
 * Shows one order: its number, status, laundry shop details, coin totals, date and clothes items,
 * plus a button that calls the shop. init looks up the title bar views and listeners, then
 * initdata attaches the list adapter and calls sendRequest with the orderId taken from the
 * starting Intent. sendRequest posts the ids and a token to "OrderDetatil" with its own anonymous
 * listener, so the activity's onResponse stays empty. That listener fills the header from the
 * first dataList entry. For every entry, picNumb parses orderString into clothes items appended to
 * mList, then the adapter is notified.
 */
package com.veldabex.laundry.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_Item_OrderDetail;
import com.veldabex.laundry.demain.Bean_AllOrder;
import com.veldabex.laundry.demain.Bean_Myclothes;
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

public class Activity_OrdrerDetailMsg extends BaseActivity {

	// 类的成员属性，向更方便管理
	private ImageView mLeftImage;
	private TextView mTitleText;
	// 订单信息
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	// 洗衣店信息
	@ViewInject(R.id.tv_order_shop_name)
	private TextView tv_order_shop_name;
	@ViewInject(R.id.tv_order_shop_date)
	private TextView tv_order_shop_date;
	@ViewInject(R.id.tv_order_shop_address)
	private TextView tv_order_shop_address;
	@ViewInject(R.id.tv_order_shop_phone)
	private TextView tv_order_shop_phone;
	@ViewInject(R.id.tv_order_shop_type)
	private TextView tv_order_shop_type;
	// listview
	@ViewInject(R.id.lv_order_detail)
	private ListView lv_order_detail;
	Adapter_Item_OrderDetail adapter;
	// 其它信息
	@ViewInject(R.id.tv_my_coin)
	private TextView tv_my_coin;
	@ViewInject(R.id.tv_pay_coin)
	private TextView tv_pay_coin;
	@ViewInject(R.id.tv_order_date)
	private TextView tv_order_date;
	// 拨打洗衣店电话
	@ViewInject(R.id.bt_call)
	private Button bt_call;
	private String mURL;
	/**
	 * Shared with the adapter created in initdata. picNumb appends to it, and the list refreshes
	 * only after notifyDataSetChanged.
	 */
	private List<Bean_Myclothes> mList = new ArrayList<Bean_Myclothes>();
	private Bean_AllOrder myBean;

	public Activity_OrdrerDetailMsg() {
		super();
		mURL = "OrderDetatil";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_msg);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 完成该Activity所有数据和控件的初始化工作，setListner以及数据数据填充*
	 */
	@Override
	protected void init() {
		findViewById();
		setListner();
		// Runs last because it needs lv_order_detail and starts the request whose listener writes
		// to views set up just before.
		initdata();
	}

	private void initdata() {
		adapter = new Adapter_Item_OrderDetail(context, mList);
		lv_order_detail.setAdapter(adapter);
		String orderId = getIntent().getStringExtra("orderId");
		sendRequest(orderId);
	}

	/**
	 * 完成全部的UI控件初始化操作
	 */
	@Override
	protected void findViewById() {
		mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
		mTitleText.setText("订单详情");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		bt_call.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_call:

			// 文本带有"联系电话："前缀，拨号前去掉
			String number = tv_order_shop_phone.getText().toString().replace("联系电话：", "").trim();

			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(intent);

			break;
		case R.id.tv_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Replies for this screen go to the anonymous listener in sendRequest, so this override
	 * receives nothing from that request.
	 */
	@Override
	public void onResponse(String response) {

	}

	public void sendRequest(String orderId) {
		showProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		// 传入请求参数 userId, shopId, orderId, token
		map.put("shopId", CommApplication.getInstance().shopId);
		map.put("userId", CommApplication.getInstance().userId);
		map.put("orderId", orderId);
		// token：md5加密串(orderId+shopId+userId+key)
		map.put("token", StringUtil.digest(orderId + CommApplication.getInstance().shopId
				+ CommApplication.getInstance().userId + getResources().getString(R.string.token)));
		executeRequest(mURL, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Closed before parsing, so the dialog closes on every reply, including errors and
				// unparsable ones.
				closeProgressDialog();// 关闭进度框
				myBean = GsonTools.gson2Bean(response, Bean_AllOrder.class);
				if (myBean != null) {
					if (myBean.code.equals("0")) {
						// A reply without the order shows nothing.
						if (myBean.data == null || myBean.data.dataList == null || myBean.data.dataList.isEmpty()) {
							return;
						}
						// 1订单号
						tv_order_number.setText("订单号:" + myBean.data.dataList.get(0).orderFromNumber);
						// 2订单状态
						switch (Integer.parseInt(myBean.data.dataList.get(0).orderFromState)) {
						case 1:
							tv_order_state.setText("待支付");
							break;
						case 2:
							tv_order_state.setText("待发货");
							break;
						case 3:
							tv_order_state.setText("已发货");
							break;
						case 4:
							tv_order_state.setText("已完成");
							break;
						case 5:
							tv_order_state.setText("已失效");
							break;

						default:
							break;
						}
						// 3洗衣店信息
						tv_order_shop_name.setText("店名：" + myBean.data.dataList.get(0).laundryName);
						tv_order_shop_date.setText("营业时间：" + myBean.data.dataList.get(0).laundryTime);
						tv_order_shop_address.setText("店面地址：" + myBean.data.dataList.get(0).laundryaddress);
						tv_order_shop_phone.setText("联系电话：" + myBean.data.dataList.get(0).laundrycontactNumber);
						tv_order_shop_type.setText(myBean.data.dataList.get(0).takeClothes);
						// 4其它信息 
						tv_my_coin.setText("洗衣币总计：" + myBean.data.dataList.get(0).totalCoin);
						tv_pay_coin.setText("实付洗衣币：" + myBean.data.dataList.get(0).totalCoin);
						tv_order_date.setText("下单日期：" + myBean.data.dataList.get(0).date);
						// 5衣服列表
						mList.clear();
						if (myBean.data.dataList != null) {
							// Items from every entry go into the one shared mList, while the
							// header shows only the first entry.
							for (Bean_AllOrder.Bean_Submit_OrderDetailItem item : myBean.data.dataList) {
								picNumb(item, item.orderString);
							}

							adapter.notifyDataSetChanged();
						}

					} else {
						CommonUtil.StartToast(context, myBean.message);
					}
				}
			}
		});
	}

	/**
	 * Example: "[{!name!:!shirt!,!num!:!2!,!coinNum!:!10!,!type!:!1!}]" becomes valid JSON once
	 * each "!" becomes a double quote. Every object needs all four keys. A missing key makes
	 * getString throw, and the catch stops the loop, so items parsed before the failure stay in
	 * both lists and the rest are dropped.
	 */
	@SuppressLint("NewApi")
	/**
	 * .Json解析数据 先按！替换""在解析属性
	 * @param msg
	 */
	public void picNumb(Bean_AllOrder.Bean_Submit_OrderDetailItem mitem, String msg) {

		if (msg.isEmpty()) {
			return;
		}
		// Replaces any earlier list on the entry, so each call holds only this orderString's
		// items.
		mitem.my = new ArrayList<Bean_Myclothes>();
		try {
			JSONArray jsonarry = new JSONArray(msg.replace("!", "\""));
			for (int i = 0; i < jsonarry.length(); i++) {
				JSONObject myjObject = jsonarry.getJSONObject(i);
				Bean_Myclothes item = new Bean_Myclothes();
				item.name = myjObject.getString("name");
				item.number = myjObject.getString("num");
				item.coinNum = myjObject.getString("coinNum");
				item.type = myjObject.getString("type");
				mitem.my.add(item);
				// Each item goes both into its own entry's list and into the shared list that the
				// ListView shows.
				mList.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
