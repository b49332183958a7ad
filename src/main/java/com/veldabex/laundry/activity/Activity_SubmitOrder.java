/*
 * Builds the order form for one customer. The customer record arrives as JSON in the launching
 * intent, a fixed list of garment types with coin prices fills a list view, and a footer row adds
 * an optional typed extra amount. Every change ends in calculation(): tapping a row, editing the
 * extra amount, or the row adapter calling back through Calculation. calculation() rebuilds the
 * total in the field all and then syncs the select-all box through checkstate(). Submitting copies
 * the chosen rows, the total and the extra amount into an intent for the confirm page, and on
 * creation a background thread registers and logs in a chat account for the shop and then messages
 * the customer.
 */
package com.veldabex.laundry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_Item_SubmitOrder;
import com.veldabex.laundry.demain.Bean_Submit_Order;
import com.veldabex.laundry.inter.Calculation;
import com.veldabex.laundry.util.Arith;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单页面
 */
public class Activity_SubmitOrder extends BaseActivity implements Calculation {

	@ViewInject(R.id.lv_submit_order)
	private ListView lv_submit_order;

	@ViewInject(R.id.bt_submitorder)
	private Button bt_submitorder;

	@ViewInject(R.id.tv_order_name)
	private TextView tv_order_name;

	@ViewInject(R.id.tv_order_washnumber)
	private TextView tv_order_washnumber;

	@ViewInject(R.id.tv_order_allcoast)
	private TextView tv_order_allcoast;

	private CheckBox cb_order_3;
	@ViewInject(R.id.cb_select_all)
	private CheckBox cb_select_all;
	private EditText et_nubmer;

	private TextView mTitleText;
	private ImageView mLeftImage;

	private LinearLayout ll_foter;

	private View view;
	private String[] washStore;
	private String[] washStoreMoney;
	private String[] washStoreType;
	private List<Bean_Submit_Order> mList = new ArrayList<Bean_Submit_Order>();

	private Adapter_Item_SubmitOrder adapter;
	private String customerId;
	private String coinNum;
	/**
	 * Running coin total; calculation() always rebuilds it from zero, so the incremental updates
	 * in the text watcher only last until that call.
	 */
	private int all;
	private String userName;
	private int castNumnber;
	/**
	 * Last parsed value of the extra-amount field, kept so the watcher can take the old amount out
	 * of all before adding the new one; it is also sent as the other extra on submit.
	 */
	private int before = 0;
	
	/**
	 * Set to false only while checkstate() sets the select-all box itself; onClick toggles the box
	 * from the total label only when this is true.
	 */
	private boolean isMySelfSelectAll=true;//是不是设置自动选择
	private String commitOrder_Url = "submitOrder";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		ViewUtils.inject(this);
		addTempActvity(this);
		// init() runs before the chat thread starts, so costuseId is already set when ShopMess
		// later reads it.
		init();
		//增加了一个客服的账号
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					// Any failure here is swallowed, so the login below is attempted whether or
					// not the account was created.
					EMChatManager.getInstance().createAccountOnServer("2"+CommApplication.getInstance().shopId, "YOUR_CHAT_PASSWORD");
				} catch (EaseMobException e) {
					e.getErrorCode();
				}
				// 登录聊天服务器, once the account exists
				EMChatManager.getInstance().login("2"+CommApplication.getInstance().shopId, "YOUR_CHAT_PASSWORD",new EMCallBack() {
					@Override
					public void onSuccess() {
						// The login callback is not on the UI thread, so the loading and the
						// message are moved there with runOnUiThread.
						Activity_SubmitOrder.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								Log.d("main", "登陆聊天服务器成功！");
								// Sends the shop's own chat id to the customer's chat id; see
								// ShopMess.
								ShopMess("2"+CommApplication.getInstance().shopId);
							}
						});
					}
					@Override
					public void onProgress(int progress, String status) {
					}
					@Override
					public void onError(int code, String message) {
						Log.d("main", "登陆聊天服务器失败！");
					}
				});
				// runs what is already queued on this thread's looper, then lets the thread end
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	@Override
	public void onResponse(String arg0) {

	}

	@Override
	protected void init() {
		castNumnber = 0;
		Intent ite = getIntent();
		Bundle extras = ite.getExtras();

		// Expects a JSON object with userId, washMoney and nickName; customerId is also stored on
		// the application so ShopMess can address the customer.
		String result = extras.getString("result");

		try {
			JSONObject object = new JSONObject(result);
			customerId = object.getString("userId");
			coinNum = object.getString("washMoney"); // 洗衣币数量
			userName = object.getString("nickName");

			CommApplication.getInstance().costuseId = customerId;
			Logger.e("customerId", customerId + ">" + coinNum + userName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Views must be found before listeners are set and before initdate fills them.
		findViewById();
		setListner();
		initdate();

	}

	private void initdate() {
		// The three arrays are read by the same index, so entry i is one garment with price
		// washStoreMoney[i] and type washStoreType[i]; prices must parse as integers because
		// calculation() runs Integer.parseInt on them.
		washStore = new String[] { "衬衫", "T恤", "西裤", "休闲裤", "西装上衣", "夹克上衣",
				"运动上衣", "棉服上衣", "冲锋衣" };
		washStoreMoney = new String[] { "1", "1", "1", "1", "2", "2", "2", "3",
				"3" };
		washStoreType = new String[] { "0", "0", "1", "1", "0", "0", "0", "0",
				"0" };
		for (int i = 0; i < washStore.length; i++) {
			Bean_Submit_Order bean = new Bean_Submit_Order();
			bean.name = washStore[i];
			bean.price = washStoreMoney[i];
			bean.type = washStoreType[i];
			// Every row starts unselected with count 0, so the first total shown is 0.
			bean.state=false;
			bean.num=0;
			mList.add(bean);
		}
		tv_order_name.setText("客户姓名:" + userName);
		tv_order_washnumber.setText("洗衣币数量:" + coinNum);
		tv_order_allcoast.setText("应付洗衣币：" + castNumnber);
		adapter = new Adapter_Item_SubmitOrder(context, mList, this);
		lv_submit_order.setAdapter(adapter);
	}

	@Override
	protected void findViewById() {
		mLeftImage = (ImageView) this.findViewById(R.id.tv_titlebar_left);
		mTitleText = (TextView) this.findViewById(R.id.tv_titlebar_title);
		// The footer with the extra-amount checkbox and field is added here, before initdate sets
		// the adapter, which older Android list views require for footers.
		view = View.inflate(this, R.layout.activity_submit_order_footer, null);
		cb_order_3 = (CheckBox) view.findViewById(R.id.cb_order_3);
		et_nubmer = (EditText) view.findViewById(R.id.et_nubmer);
		ll_foter = (LinearLayout) view.findViewById(R.id.ll_foter);
		lv_submit_order.addFooterView(view);
		mTitleText.setText("提交订单 ");
		// The extra amount counts toward the total by default.
		cb_order_3.setChecked(true);
	}

	
	@Override
	protected void setListner() {
		mLeftImage.setOnClickListener(this);
		bt_submitorder.setOnClickListener(this);
		tv_order_allcoast.setOnClickListener(this);
		ll_foter.setOnClickListener(this);
		CheckListener listener = new CheckListener();
		cb_select_all.setOnCheckedChangeListener(listener);
		cb_order_3.setOnCheckedChangeListener(listener);
		et_nubmer.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: all is 5, before is 0 and the user types 3, so all becomes 5 - 0 + 3 =
				// 8 and before becomes 3; editing it to 4 gives 8 - 3 + 4 = 9. Clearing the field
				// takes before out and resets it to 0.
				if (cb_order_3.isChecked()) {
					if (!et_nubmer.getText().toString().equals("")) {
						all = all - before; // 清空上次输入的值
						all = all
								+ Integer.parseInt(et_nubmer.getText()
										.toString().trim());
						before = Integer.parseInt(et_nubmer.getText()
								.toString().trim());
					} else {
						all = all - before; // 清空上次输入的值
						before = 0;
					}
					tv_order_allcoast.setText("应付洗衣币：" + all);
				}else{
					
					// With the box unchecked the amount is only remembered, not added to the
					// total.
					before= Arith.strToInt(et_nubmer.getText().toString());
				}
				// Recomputes the whole total anyway, replacing the incremental value set above.
				calculation();
			}
		});
		lv_submit_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips only the row's selected state; the total depends on counts, not on this
				// flag.
				mList.get(position).state = !mList.get(position).state;
				adapter.notifyDataSetInvalidated();
				calculation();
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
		case R.id.tv_order_allcoast:
			if (isMySelfSelectAll) {
				if (cb_select_all.isChecked()) {
					cb_select_all.setChecked(false);
				} else {
					cb_select_all.setChecked(true);
				}
			}
			break;
		case R.id.bt_submitorder:
			// Submitting first marks every row selected and checks the extra box, then recomputes,
			// so the total covers every row with a count plus the typed extra amount.
			List<Bean_Submit_Order> tempList = new ArrayList<>();
			Intent intent = new Intent(Activity_SubmitOrder.this,
					Activity_Confirm_Order.class);
			// num starts at the total taken before the recompute and grows by one per row with a
			// positive count, so the toast appears only when both are zero.
			int num = all;
			for (Bean_Submit_Order bean : mList) {
				bean.state = true;
			}
			cb_order_3.setChecked(true);
			adapter.notifyDataSetChanged();
			calculation();
			for (int i = 0; i < mList.size(); i++) { // 取出选择的条目
				if (mList.get(i).state && mList.get(i).num > 0) {
					tempList.add(mList.get(i));
					num++;
				}
			}
			// The confirm page receives the total, the customer id, the last extra amount as
			// other, and the chosen rows as a serializable list.
			intent.putExtra("total", all);
			intent.putExtra("customerId", customerId);
			intent.putExtra("other", before);
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectData", (Serializable) tempList);
			intent.putExtras(bundle);
			if (num == 0) {
				CommonUtil.StartToast(context, "请选择一件衣服！");
			} else {
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	// 计算
	public void calculation() {
		// Example: two shirts at price 1 and one padded jacket at price 3, with an extra 4
		// checked, give 2*1 + 1*3 + 4 = 9.
		all = 0;
		for (Bean_Submit_Order bean : mList) {
			all += bean.num * Integer.parseInt(bean.price);
		}
		// 算上其他
		if (cb_order_3.isChecked()) {
			if (!et_nubmer.getText().toString().equals(""))
				all += Integer.parseInt(et_nubmer.getText().toString().trim());
		}
		tv_order_allcoast.setText("应付洗衣币：" + all);
		checkstate();
	}

	//是否是全选状态
	public void checkstate() {
		// Select-all shows checked only when every row is selected and the extra box is checked.
		Boolean selectall = true;
		for (Bean_Submit_Order bean : mList) {
			if (bean.state == false)
				selectall = false;
		}
		// The flag stays false while the box is set here and goes back to true at the end.
		isMySelfSelectAll=false;
		if (selectall && cb_order_3.isChecked()) {
			cb_select_all.setChecked(true);
		} else {
			isMySelfSelectAll=false;
			cb_select_all.setChecked(false);
		}
		isMySelfSelectAll=true;
	}


	/**
	 * Registered on both checkboxes but only reads the view id; the extra box's state is read
	 * directly by calculation() and the text watcher.
	 */
	class CheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			buttonView.getId();
		}
	}

	//环信默认发送消息方法
	private void ShopMess(final String pushing) {
		// Sends a text message whose body is the given id to the chat user 1 plus the stored
		// customer id; the message is added to the local conversation before sending, and the send
		// callbacks ignore the result.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation("1"+CommApplication.getInstance().costuseId);

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(pushing);
		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid

		message.setReceipt("1"+CommApplication.getInstance().costuseId);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
			}
			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

}
