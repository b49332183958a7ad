/*
 * Shows a confirmation screen for a laundry order and submits it. onCreate registers a chat
 * broadcast receiver with priority 3, injects the views and calls init. init requests the shop's
 * details, then fills the item list and the coin totals from the launching intent's extras. The
 * order button builds the item payload with the chosen delivery mode and posts it. A successful
 * reply opens the order list, sends an "orderOK" text to the customer's chat and keeps the
 * returned order id. The receiver then answers that customer's text commands, replying to
 * "orderIDRequest" with the kept id and showing a toast for payment results.
 */
package com.veldabex.laundry.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_Item_ConfirmOrder;
import com.veldabex.laundry.demain.Bean_CoinfirmOrderMessage;
import com.veldabex.laundry.demain.Bean_Submit_Order;
import com.veldabex.laundry.demain.MySerializable;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.StringUtil;
import com.veldabex.laundry.view.MyListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Confirm_Order extends BaseActivity {
	@ViewInject(R.id.tv_titlebar_left)
	private ImageView mLeftImage;

	@ViewInject(R.id.tv_titlebar_title)
	private TextView mTitleText;

	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;

	@ViewInject(R.id.tv_shop_date)
	private TextView tv_shop_date;
	
	@ViewInject(R.id.tv_shop_adress)
	private TextView tv_shop_adress;

	@ViewInject(R.id.tv_shop_number)
	private TextView tv_shop_number;

	@ViewInject(R.id.bt_order)
	private Button bt_order;
	
	@ViewInject(R.id.tv_close_number)
	private TextView tv_close_number;

	@ViewInject(R.id.tv_close_othernumber)
	private TextView tv_close_othernumber;
	
	@ViewInject(R.id.tv_cost_wash_con)
	private TextView tv_cost_wash_con;
	
	@ViewInject(R.id.et_confirm_order)
	private EditText et_confirm_order;
	
	@ViewInject(R.id.lv_confirm_order)
	private MyListview lv_confirm_order;
	
	@ViewInject(R.id.radiogroup_confirm_order)
	private RadioGroup radiogroup_confirm_order;
	
	Adapter_Item_ConfirmOrder adapter;
	
	/**
	 * Items chosen on the previous screen, read from the "selectData" extra; commitOrder iterates
	 * over it, so initdata must set it before the order button can be used.
	 */
	private List<Bean_Submit_Order> mList;
	/**
	 * Grand total of coins from the "total" extra, special items included; it is sent as
	 * clotheNum.
	 */
	private int all;
	private String getOrderMessage_Url="getOrder";
	private String commitOrder_Url="submitOrder";
	/**
	 * Delivery mode sent with the order; the default matches the radio_invite choice, and only the
	 * radio listener changes it.
	 */
	private String getType="自取";
	/**
	 * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private NewMessageBroadcastReceiver msgReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// For an ordered broadcast, priority 3 lets this receiver run ahead of lower-priority
		// ones, which its abortBroadcast call then cuts off.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();
		// Must run before init, because init and the methods it calls use the injected views,
		// which would be null otherwise.
		ViewUtils.inject(this);
		// Paired with the exitTemp call in onResponse after a successful order.
		addTempActvity(this);
		init();
	}

	@Override
	protected void init() {
		// Starts the shop-details request first; its reply arrives later and fills the shop
		// fields, while the rest of init fills the screen from the intent.
		getOrderMessage();
		findViewById();
		setListner();
		initdata();
	}
	private void initdata(){
		mList =(List<Bean_Submit_Order>) getIntent().getExtras().getSerializable("selectData");
		all=getIntent().getIntExtra("total", 0);
		int other = getIntent().getIntExtra("other", 0);
		// Clothes coins are the total minus the special-item coins. For example, total 12 and
		// other 3 show 9 and 3, with a grand total of 12. A missing extra counts as 0.
		tv_close_number.setText("衣服洗衣币:"+(all-other)+"个");
		tv_close_othernumber.setText("特殊商品洗衣币:"+other+"个");
		tv_cost_wash_con.setText("洗衣币总计:"+all+"个");
		adapter =new Adapter_Item_ConfirmOrder(context, mList);
		lv_confirm_order.setAdapter(adapter);
	}
	@Override
	protected void findViewById() {
		mTitleText.setText("确认订单");
	}

	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		bt_order.setOnClickListener(this);
		radiogroup_confirm_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Any id other than the two radios leaves getType unchanged.
				switch(checkedId){
				case R.id.radio_dispatching:
					getType="配送";
					break;
				case R.id.radio_invite:
					getType="自取";
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.bt_order:
			commitOrder();
			break;
		}
	}

	public void getOrderMessage() {
		showProgressDialog();
		Map<String, String> mymap = new HashMap<>();
		// 获取店家信息（店名、营业时间、店面地址、联系电话）
		mymap.put("shopId",CommApplication.getInstance().shopId);
		mymap.put("userId",CommApplication.getInstance().userId);
		// The token is a digest of the parameter values joined in alphabetical order of their keys
		// (shopId, then userId), followed by the R.string.token resource.
		mymap.put("token", StringUtil.digest(					
					CommApplication.getInstance().shopId+
					CommApplication.getInstance().userId+
					getResources().getString(R.string.token)));
		executeRequest(getOrderMessage_Url,mymap,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Closed before parsing, so the dialog goes away whether parsing fails, the code
				// is non-zero or the data is shown.
				closeProgressDialog();
				Bean_CoinfirmOrderMessage tempBean = GsonTools.gson2Bean(response,Bean_CoinfirmOrderMessage.class);
				if (tempBean == null) {
					CommonUtil.StartToast(context, "数据解析失败");
					return;
				}
				// Code "0" means success; any other code shows the server's message instead.
				if (tempBean.code.equals("0")) {
					tv_shop_name.setText("店名："+tempBean.data.shopName);
					tv_shop_date.setText("营业时间："+tempBean.data.shopTime);
					tv_shop_adress.setText("店面地址："+tempBean.data.shopAddress);
					tv_shop_number.setText("联系电话："+tempBean.data.shopPhoneNumber);
				} else {
					CommonUtil.StartToast(context, tempBean.message);
				}
			}
		});
	}

	public void commitOrder() {
		// onResponse closes this dialog when the reply is handled.
		showProgressDialog();
		// Comes from the launching intent and is null if the extra is absent.
		String customerId = getIntent().getStringExtra("customerId");
		String shopId= CommApplication.getInstance().shopId;
		String userId = CommApplication.getInstance().userId;
		String clotheNum = all+"";
		String address =et_confirm_order.getText().toString();
		StringBuilder clotheBuilder = new StringBuilder();
		// Builds a JSON-style array of objects with name, num, coinNum and type; only the first
		// object has no leading comma, so the items come out comma-separated.
		clotheBuilder.append("[");
		for (int i = 0; i < mList.size(); i++) {
			int num=mList.get(i).num;
			// Coins per line are unit price times quantity. For example, price "5" and num 3 give
			// "15". The price must parse as an integer, or parseInt throws NumberFormatException.
			String coinNum="" +Integer.parseInt(mList.get(i).price)*num;
			
			if(i==0){				
				clotheBuilder.append("{\"name\":\""+mList.get(i).name+"\",\"num\":\""+mList.get(i).num+"\",\"coinNum\":\""+coinNum+"\",\"type\":\""+mList.get(i).type+"\"}");
			}else{
				clotheBuilder.append(",{\"name\":\""+mList.get(i).name+"\",\"num\":\""+mList.get(i).num+"\",\"coinNum\":\""+coinNum+"\",\"type\":\""+mList.get(i).type+"\"}");
			}
			
		}
		clotheBuilder.append("]");
		// Every double quote becomes '!', so {"name":"Shirt"} is sent as {!name!:!Shirt!}; the
		// token below is computed on this replaced form.
		String clotheString=clotheBuilder.toString().replaceAll("\"", "!");
		Map<String, String> mymap = new HashMap<>();
		mymap.put("shopId", shopId);
		mymap.put("userId", userId);
		mymap.put("customerId", customerId);
		mymap.put("clotheString", clotheString);
		mymap.put("clotheNum", clotheNum);
		mymap.put("getType", getType);
		mymap.put("address", address);
		// The token is a digest of the values joined in alphabetical order of their keys (address,
		// clotheNum, clotheString, customerId, getType, shopId, userId), then the R.string.token
		// resource; reordering them changes the token.
		mymap.put("token",
				StringUtil.digest(
						address+					
						clotheNum +
						clotheString +
						customerId +
						getType + 
						shopId +
						userId +
						getResources().getString(R.string.token)));
		// Uses the two-argument form, unlike getOrderMessage, which passes its own listener.
		executeRequest(commitOrder_Url,mymap);
	}
	/**
	 * Order id taken from the message field of a successful submit reply; it stays empty until
	 * then and is sent back when the customer's chat asks with "orderIDRequest".
	 */
	private String washorderId = "";
	@Override
	public void onResponse(String response) {
		closeProgressDialog();
		MySerializable tempBean = GsonTools.gson2Bean(response,MySerializable.class);
		if (tempBean != null) {
			if (tempBean.code.equals("0")) {
				// Runs before the order list is started.
				exitTemp();	
				startActivity(Activity_AllOrderMsg.class);
				push("orderOK");
				washorderId=tempBean.message;
			} else {			
				CommonUtil.StartToast(context, tempBean.message);
			}
		} else {
			CommonUtil.StartToast(context, "数据解析失败");
		}
	}

	/**
	 * Sends a text to the conversation named "1" plus costuseId, adding the message to that local
	 * conversation before sending. The callback ignores success, progress and errors, so a failed
	 * send is not reported.
	 */
	public void push(String pushing){
		
		EMConversation conversation = EMChatManager.getInstance().getConversation("1" + CommApplication.getInstance().costuseId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(pushing);  
		message.addBody(txtBody);  
		message.setReceipt("1" + CommApplication.getInstance().costuseId);  
		conversation.addMessage(message);  
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {				
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				
			}
		});
		
	}
	/**
	 * Same steps as push; the receiver uses it to answer an order-id request with washorderId.
	 */
	private void ShopMess(String pushing){
		
		EMConversation conversation = EMChatManager.getInstance().getConversation("1" + CommApplication.getInstance().costuseId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(pushing);  
		message.addBody(txtBody);  
		message.setReceipt("1" + CommApplication.getInstance().costuseId);
		conversation.addMessage(message);  
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			
			@Override
			public void onSuccess() {				
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate; a receiver left registered would keep this
		// activity alive.
		unregisterReceiver(msgReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the ordered broadcast here, so receivers of lower priority never get this
			// message.
			abortBroadcast();
			String msgId = intent.getStringExtra("msgid");   
			String username = intent.getStringExtra("from");  
			// 获取到message  
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);  
			EMConversation conversation = EMChatManager.getInstance().getConversation(username); 
			// Only text messages are read; other bodies are not acted on.
			TextMessageBody txtBody = message.getBody() instanceof TextMessageBody
					? (TextMessageBody) message.getBody() : null;
			String customerName = "1" + CommApplication.getInstance().costuseId;
			// A message counts as the customer's only if it is not a group chat and both its
			// sender and the "from" extra equal "1" plus costuseId.
			boolean fromCustomer = message.getChatType() != EMMessage.ChatType.GroupChat
					&& customerName.equals(message.getFrom())
					&& customerName.equals(username);
			// Commands must match the whole message text exactly; any other text from the customer
			// falls through with no action.
			if(!fromCustomer || txtBody == null){
				// 非当前顾客的消息不作处理
			}else if(txtBody.getMessage().equals("orderIDRequest")){
				ShopMess(washorderId);
			}else if(txtBody.getMessage().equals("payCancelled")){
				Toast.makeText(getApplicationContext(), "支付取消", Toast.LENGTH_LONG).show();
			}else if(txtBody.getMessage().equals("payOK")){
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_LONG).show();
			}
			// 如果是群聊消息，获取到group id  
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {  
				username = message.getTo();  
			}  
			if (username.equals(username)) {  
				// 消息加入到当聊天对象的消息集合中  
				conversation.addMessage(message);  
			}  
		}
	}

}
