/*
 * Robolectric tests of the confirm-order screen and the chat traffic around an order. Orders are
 * built on the collect-clothes screen with CollectClothesTest's helpers, confirmed, and then
 * followed into the order list and its detail screen. The customer's side of the chat runs on the
 * same device, with the one chat client logged in as the customer. customerSays ends by logging
 * the shop back in; customerReads leaves the customer logged in. Views filled from the network or
 * the chat are read only after waitFor sees them change.
 */
package com.veldabex.laundry;

import static com.veldabex.laundry.CollectClothesTest.click;
import static com.veldabex.laundry.CollectClothesTest.text;
import static com.veldabex.laundry.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldabex.laundry.activity.Activity_AllOrderMsg;
import com.veldabex.laundry.activity.Activity_Confirm_Order;
import com.veldabex.laundry.activity.Activity_OrdrerDetailMsg;
import com.veldabex.laundry.activity.Activity_SubmitOrder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Confirm order, and the chat with the customer around it. */
public class ConfirmOrderTest extends ServerTest {

	private static final String CUSTOMER = "1301";
	/**
	 * Matches the "2" + shopId form that customerReads filters on.
	 */
	private static final String SHOP = "2101";

	@Test
	public void confirmShowsShopAndTotalsAndCreatesTheOrder() {
		signIn();
		Activity_SubmitOrder submit = CollectClothesTest.open();
		// four kinds: 衬衫 1, 西裤 1, 西装上衣 2, 冲锋衣 3, and 2 of special goods
		for (int kind : new int[] { 0, 2, 4, 8 }) {
			click(submit, kind, R.id.iv_order_add);
		}
		((EditText) submit.findViewById(R.id.et_nubmer)).setText("2");
		Activity_Confirm_Order confirm = confirm(submit);
		assertEquals("营业时间：9:00~20:00", text(confirm, R.id.tv_shop_date));
		assertEquals("店面地址：科技园南路18号青松大厦1楼", text(confirm, R.id.tv_shop_adress));
		assertEquals("联系电话：0755-26881234", text(confirm, R.id.tv_shop_number));
		assertEquals("衣服洗衣币:7个", text(confirm, R.id.tv_close_number));
		assertEquals("特殊商品洗衣币:2个", text(confirm, R.id.tv_close_othernumber));
		// The total is clothes plus special goods: 7 + 2 = 9.
		assertEquals("洗衣币总计:9个", text(confirm, R.id.tv_cost_wash_con));
		// Only the four counted kinds reach the confirm list.
		assertEquals(4, ((ListView) confirm.findViewById(R.id.lv_confirm_order)).getAdapter().getCount());
		// Delivery with the typed address is what the detail screen later shows as its shop type
		// line.
		confirm.findViewById(R.id.radio_dispatching).performClick();
		((EditText) confirm.findViewById(R.id.et_confirm_order)).setText("南山区桃园路6号");
		confirm.findViewById(R.id.bt_order).performClick();

		// Placing the order opens the order list.
		Intent opened = next(confirm);
		assertEquals(Activity_AllOrderMsg.class.getName(), opened.getComponent().getClassName());
		Activity_AllOrderMsg orders = Robolectric.buildActivity(Activity_AllOrderMsg.class, opened).setup().get();
		PullToRefreshListView current = OrdersTest.list(orders, "allOrder");
		// Waits for the server's ten rows; the new order is the first of them.
		waitFor(() -> OrdersTest.rows(current) == 10);
		View row = OrdersTest.row(current, 0);
		assertEquals("待支付", text(row, R.id.tv_item_order_state));
		assertEquals("应付洗衣币：9个", text(row, R.id.tv_washcoin));
		// four kinds of clothes, three icons
		assertEquals(3, ((GridView) row.findViewById(R.id.gv_icon)).getAdapter().getCount());

		ListView lv = current.getRefreshableView();
		// The position counts the list's header views, so the first data row is at
		// getHeaderViewsCount().
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		Activity_OrdrerDetailMsg detail = Robolectric.buildActivity(Activity_OrdrerDetailMsg.class, next(orders))
				.setup().get();
		// The detail loads asynchronously; while the type line is empty, the reply has not been
		// applied.
		waitFor(() -> !text(detail, R.id.tv_order_shop_type).isEmpty());
		assertEquals("配送 南山区桃园路6号", text(detail, R.id.tv_order_shop_type));
	}

	@Test
	public void confirmTellsTheCustomerAndAnswersByChat() {
		signIn();
		// The customer's account exists and is logged in before the shop sends anything.
		customerReads();
		Activity_SubmitOrder submit = CollectClothesTest.open();
		click(submit, 0, R.id.iv_order_add);
		Activity_Confirm_Order confirm = confirm(submit);
		confirm.findViewById(R.id.bt_order).performClick();
		next(confirm);
		// orderOK is the notice the shop sends once the order is made.
		assertTrue(customerReads().contains("orderOK"));

		// The customer asks for the order id, then reports a payment and a cancellation; the
		// payment texts each show as a toast.
		customerSays("orderIDRequest", "payOK", "payCancelled");
		// Waits for the toast of the last text, then checks that the earlier one was also shown.
		waitFor(() -> ShadowToast.showedToast("支付取消"));
		assertTrue(ShadowToast.showedToast("支付成功"));
		// Of the shop's answers, only the text 1023 reaches the customer.
		assertEquals(List.of("1023"), customerReads());
	}

	@Test
	public void closedScreensLetGoOfTheChat() {
		signIn();
		Activity_SubmitOrder submit = CollectClothesTest.open();
		click(submit, 0, R.id.iv_order_add);
		submit.findViewById(R.id.bt_submitorder).performClick();
		ActivityController<Activity_Confirm_Order> confirm = Robolectric
				.buildActivity(Activity_Confirm_Order.class, next(submit)).setup();
		// Both screens are open while the chat is running; once both are destroyed, no receiver
		// may remain for the new-message action.
		ActivityController<Activity_AllOrderMsg> orders = Robolectric.buildActivity(Activity_AllOrderMsg.class).setup();
		// Waiting for the shop name makes sure the confirm screen's loading has finished before it
		// is torn down.
		waitFor(() -> text(confirm.get(), R.id.tv_shop_name).equals("店名：青松洗衣店"));
		// Pause, stop and destroy run in the order Android uses to close a screen.
		confirm.pause().stop().destroy();
		orders.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction())));
	}

	/** 提交 on the collect-clothes screen, and the confirm screen it opens, once the shop shows. */
	private static Activity_Confirm_Order confirm(Activity_SubmitOrder submit) {
		// The confirm screen's intent is the one the submit screen starts, so submitting comes
		// first.
		submit.findViewById(R.id.bt_submitorder).performClick();
		Activity_Confirm_Order confirm = Robolectric.buildActivity(Activity_Confirm_Order.class, next(submit))
				.setup().get();
		// The shop name comes from the network; once it shows, the shop lines read by the caller
		// are set.
		waitFor(() -> text(confirm, R.id.tv_shop_name).equals("店名：青松洗衣店"));
		return confirm;
	}

	// the customer's side of the chat ------------------------------------------------------------

	private static final EMCallBack NOTHING = new EMCallBack() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int code, String message) {
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	};

	/** The customer logs in on this device and sends the texts to the shop, which logs back in. */
	static void customerSays(String... texts) {
		EMChatManager chat = EMChatManager.getInstance();
		// Both accounts must exist before the logins below; account ignores one that is already
		// there.
		account(SHOP, "YOUR_CHAT_PASSWORD");
		account(CUSTOMER, "customer");
		// Logging in as the customer replaces the shop's session on this one client.
		chat.login(CUSTOMER, "customer", NOTHING);
		for (String text : texts) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(text));
			// setReceipt addresses the message to the shop's chat name.
			message.setReceipt(SHOP);
			chat.sendMessage(message, NOTHING);
		}
		// The shop logs back in so that its screens receive these texts.
		chat.login(SHOP, "YOUR_CHAT_PASSWORD", NOTHING);
	}

	/** The customer logs in on this device: the texts from the signed-in shop that reach them. */
	static List<String> customerReads() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only broadcasts sent from this point on are counted, so earlier messages are skipped.
		int from = sent.size();
		EMChatManager chat = EMChatManager.getInstance();
		account(CUSTOMER, "customer");
		chat.login(CUSTOMER, "customer", NOTHING);
		// Idling runs the main-thread work posted by the login before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		for (Intent intent : sent.subList(from, sent.size())) {
			// Keeps only new-message broadcasts whose sender is the current shop's chat name, 2
			// followed by shopId; each body is looked up by msgid.
			if (intent.getAction().equals(chat.getNewMessageBroadcastAction())
					&& ("2" + CommApplication.getInstance().shopId).equals(intent.getStringExtra("from"))) {
				texts.add(chat.getMessage(intent.getStringExtra("msgid")).getBody().getMessage());
			}
		}
		return texts;
	}

	/** The chat account as the customer's app or this one makes it, unless it is there already. */
	private static void account(String name, String password) {
		try {
			EMChatManager.getInstance().createAccountOnServer(name, password);
		} catch (EaseMobException e) {
			// made already
		}
	}
}
