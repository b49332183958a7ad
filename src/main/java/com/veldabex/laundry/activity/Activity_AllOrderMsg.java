/*
 * Lists laundry orders on two pager pages, current and history, filtered by a status code picked
 * from a popup under the title, and reports payment results that arrive as chat messages. mType
 * holds the filter: popup item clicks set it and refresh the visible page, while page selection
 * and onResume pass it to pages again. A radio group and the pager stay in step by index: 0 is the
 * current-order page and 1 is the history page. A receiver registered in onCreate and unregistered
 * in onDestroy handles new-message broadcasts and toasts payment results.
 */
package com.veldabex.laundry.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_AllOrderMsg_pages;
import com.veldabex.laundry.fragmet.BasePage;
import com.veldabex.laundry.fragmet.Fragment_all_order;
import com.veldabex.laundry.fragmet.Fragment_history_order;
import com.veldabex.laundry.view.CustomViewPager;
import com.veldabex.laundry.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class Activity_AllOrderMsg extends BaseActivity {
    private ImageView mLeftImage;
    private TextView mTitleText;

    /**
     * Initial radio selection; initpage checks it before attaching the listener, so that first
     * check does not move the pager.
     */
    private int checkedId = R.id.rb_order_all;
    @ViewInject(R.id.cv_all_order)
    CustomViewPager viewPager;
    @ViewInject(R.id.rg_order_type)
    RadioGroup rg_order_type;
    /**
     * Overlay images shown only while the filter popup is open; the popup's dismiss listener hides
     * them again.
     */
    @ViewInject(R.id.iv_payment_mbg)
    ImageView iv_payment_mbg;
    @ViewInject(R.id.iv_payment_titlebg)
    ImageView iv_payment_titlebg;
    private TextView tv_order_all;
    private TextView tv_order_wait_receivables;
    private TextView tv_order_wait_service;
    private TextView tv_order_wait_receivegoods;
    private TextView tv_order_finish;
    private TextView tv_order_cacel;

    private PopupWindow pop;

    /**
     * List index equals pager position: 0 is allOrder and 1 is historyOrder, matching the radio
     * buttons and currentFragment.
     */
    List<BasePage> pages = new ArrayList<BasePage>();
    private Fragment_all_order allOrder;
    private Fragment_history_order historyOrder;
    /**
     * Index into pages of the visible page; filter clicks refresh only this page.
     */
    private int currentFragment;
    /**
     * Status filter code from "0" (all) to "5" (已失效); null until onCreate assigns "0" after
     * init().
     */
    private String mType;
    private NewMessageBroadcastReceiver msgReceiver;

    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_ordermsg);
        ViewUtils.inject(this);
        init();
        // Assigned after init(), so initpage only calls initData and does not pass the filter; the
        // first onResume then sends "0" to both pages.
        mType = "0";
        // 注册一个接收消息的BroadcastReceiver
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager
                .getInstance().getNewMessageBroadcastAction());
        // Ordered-broadcast priority; together with abortBroadcast in the receiver, receivers with
        // lower priority do not get the message.
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
        // Called after the receiver is registered, so it is already listening when the chat SDK is
        // told the app is initialised.
        EMChat.getInstance().setAppInited();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the receiver lives exactly as long as
        // this activity.
        unregisterReceiver(msgReceiver);
    }

    @Override
    protected void init() {
        findViewById();
        setListner();
        initpage();
        initpop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads both pages with the filter mType holds, which the title shows.
        allOrder.sendRequest(mType);
        historyOrder.sendRequest(mType);


    }

    private void initpage() {
        currentFragment = 0;
        // Both pages get this activity as context and are then wrapped by the pager adapter in
        // list order.
        allOrder = new Fragment_all_order(Activity_AllOrderMsg.this);
        historyOrder = new Fragment_history_order(Activity_AllOrderMsg.this);
        pages.add(allOrder);
        pages.add(historyOrder);

        Adapter_AllOrderMsg_pages adapter = new Adapter_AllOrderMsg_pages(
                Activity_AllOrderMsg.this, pages);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);

        viewPager
                .setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        currentFragment = arg0;
                        pages.get(arg0).initData();
                        pages.get(currentFragment).refreshData(mType);
                    }
                });
        // The first page is loaded by hand; only later page changes trigger onPageSelected.
        pages.get(0).initData();
        viewPager.setCurrentItem(0);

        rg_order_type.check(checkedId);
        rg_order_type
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_order_all:
                                // The false argument switches pages without the scroll animation;
                                // onPageSelected still reloads the target page.
                                viewPager.setCurrentItem(0, false);
                                break;
                            case R.id.rb_order_history:
                                viewPager.setCurrentItem(1, false);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void findViewById() {
        mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
        mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
        mTitleText.setText("洗衣订单");
        // setCompoundDrawables draws only inside the bounds set here. With a 20×20 drawable the
        // rectangle is (2,5)–(20,20), so it is drawn 18 wide and 15 high.
        Drawable drawable = getResources().getDrawable(R.drawable.arrow);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(2, 5, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // The arrow sits to the right of the title, hinting that tapping the title opens the
        // filter popup.
        mTitleText.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void setListner() {
        mLeftImage.setOnClickListener(this);
        mTitleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each popup item sets its status code, refreshes only the visible page, closes the
            // popup and retitles the bar. The codes are 0 全部订单, 1 待支付, 2 待洗衣, 3 已洗衣, 4 已完成 and 5
            // 已失效.
            case R.id.tv_order_all:
                mType = "0";
                pages.get(currentFragment).refreshData(mType);
                pop.dismiss();
                iv_payment_mbg.setVisibility(View.INVISIBLE);
                iv_payment_titlebg.setVisibility(View.INVISIBLE);
                mTitleText.setText("全部订单");
                break;

            case R.id.tv_order_wait_receivables:
                mType = "1";
                pages.get(currentFragment).refreshData(mType);
                pop.dismiss();
                iv_payment_mbg.setVisibility(View.INVISIBLE);
                iv_payment_titlebg.setVisibility(View.INVISIBLE);
                mTitleText.setText("  待支付");
                break;

            case R.id.tv_order_wait_service:
                mType = "2";
                pages.get(currentFragment).refreshData(mType);
                pop.dismiss();
                iv_payment_mbg.setVisibility(View.INVISIBLE);
                iv_payment_titlebg.setVisibility(View.INVISIBLE);
                mTitleText.setText("  待洗衣");
                break;

            case R.id.tv_order_wait_receivegoods:
                mType = "3";
                pages.get(currentFragment).refreshData(mType);
                pop.dismiss();
                iv_payment_mbg.setVisibility(View.INVISIBLE);
                iv_payment_titlebg.setVisibility(View.INVISIBLE);
                mTitleText.setText("  已洗衣");
                break;

            case R.id.tv_order_finish:
                mType = "4";
                pages.get(currentFragment).refreshData(mType);
                pop.dismiss();
                iv_payment_mbg.setVisibility(View.INVISIBLE);
                iv_payment_titlebg.setVisibility(View.INVISIBLE);
                mTitleText.setText("  已完成");
                break;

            case R.id.tv_order_cacel:
                mType = "5";
                pages.get(currentFragment).refreshData(mType);
                pop.dismiss();
                iv_payment_mbg.setVisibility(View.INVISIBLE);
                iv_payment_titlebg.setVisibility(View.INVISIBLE);
                mTitleText.setText("  已失效");
                break;

            case R.id.tv_titlebar_left:
                finish();
                break;

            // The title toggles the popup. Closing goes through the dismiss listener, which hides
            // the overlays; opening shows it below the title and reveals them.
            case R.id.tv_titlebar_title:
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(mTitleText);
                    iv_payment_mbg.setVisibility(View.VISIBLE);
                    iv_payment_titlebg.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    private void initpop() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.popup_window_order_type, null);
        // The popup is built once and reused. Its items share this activity's onClick, so their
        // ids must not clash with the title bar ids handled there.
        pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        // A background drawable lets touches outside the window dismiss it, and setFocusable lets
        // it take focus so the back key also closes it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Every way the popup closes, whether by item click, title tap, outside touch or back key,
        // comes through here and hides both overlays.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_payment_mbg.setVisibility(View.INVISIBLE);
                iv_payment_titlebg.setVisibility(View.INVISIBLE);
            }
        });
        tv_order_all = (TextView) view.findViewById(R.id.tv_order_all);
        tv_order_wait_receivables = (TextView) view
                .findViewById(R.id.tv_order_wait_receivables);
        tv_order_wait_service = (TextView) view
                .findViewById(R.id.tv_order_wait_service);
        tv_order_wait_receivegoods = (TextView) view
                .findViewById(R.id.tv_order_wait_receivegoods);
        tv_order_cacel = (TextView) view.findViewById(R.id.tv_order_cacel);
        tv_order_finish = (TextView) view.findViewById(R.id.tv_order_finish);
        tv_order_all.setOnClickListener(this);
        tv_order_wait_receivables.setOnClickListener(this);
        tv_order_wait_service.setOnClickListener(this);
        tv_order_wait_receivegoods.setOnClickListener(this);
        tv_order_finish.setOnClickListener(this);
        tv_order_cacel.setOnClickListener(this);
    }

    /**
     * Handles chat messages from the SDK. Only text bodies are read; other bodies show nothing.
     * "orderIDRequest" shows nothing, "payCancelled" shows a cancel toast, and any other text is
     * shown as the number of 洗衣币 paid. Both toast cases start this activity again.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 消息id
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            // 发来消息的人
            String username = intent.getStringExtra("from");
            // 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // The conversation is looked up by sender before username may be replaced by the group
            // id below.
            EMConversation conversation = EMChatManager.getInstance()
                    .getConversation(username);
            TextMessageBody txtBody = message.getBody() instanceof TextMessageBody
                    ? (TextMessageBody) message.getBody() : null;
            // Messages equal to "orderIDRequest" and non-text bodies produce no toast. Any other
            // text is read as a coin count, so "20" shows 顾客已经成功支付20个洗衣币.
            if (txtBody != null && !txtBody.getMessage().equals("orderIDRequest")) {
                if (txtBody.getMessage().equals("payCancelled")) {
                    Toast.makeText(Activity_AllOrderMsg.this
                                    .getApplicationContext(), "支付取消", Toast.LENGTH_LONG)
                            .show();
                    startActivity(Activity_AllOrderMsg.class);
                } else {
                    Toast.makeText(
                            Activity_AllOrderMsg.this.getApplicationContext(),
                            "顾客已经成功支付" + txtBody.getMessage() + "个洗衣币", Toast.LENGTH_LONG)
                            .show();
                    startActivity(Activity_AllOrderMsg.class);
                }
            }
            // 如果是群聊消息，获取到group id
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                username = message.getTo();
            }
            if (!username.equals(username)) {
                return;
            } else {
                // The message is appended to the conversation looked up earlier from the sender.
                conversation.addMessage(message);
            }
        }
    }
}
