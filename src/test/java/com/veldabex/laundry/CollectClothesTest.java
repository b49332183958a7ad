/*
 * Robolectric tests of the collect-clothes flow. A scanned JSON code opens Activity_SubmitOrder,
 * counted clothes give a total, and submitting passes the total and the chosen kinds to
 * Activity_Confirm_Order. The screen sets up its chat account on a background thread, so each test
 * waits in chatDone before it reads the views. The static helpers open, chatDone, row, click and
 * text are also used by ConfirmOrderTest.
 */
package com.veldabex.laundry;

import static com.veldabex.laundry.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.activity.Activity_Confirm_Order;
import com.veldabex.laundry.activity.Activity_SubmitOrder;
import com.veldabex.laundry.demain.Bean_Submit_Order;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Collect clothes, from the home tile 收衣 and the scanner app's answer. */
public class CollectClothesTest extends ServerTest {

	/**
	 * The scanned code: customer id, coin balance and nickname, shown on the screen as the name
	 * and the 洗衣币数量 line.
	 */
	static final String CODE = "{\"userId\":\"301\",\"washMoney\":\"120\",\"nickName\":\"李雷\"}";

	@Test
	public void scannedCustomerIsShownAndCountedClothesGoToConfirm() {
		signIn();
		// Creates the customer's chat account and logs it in before the screen opens, so the
		// account exists when the shop sends to it.
		ConfirmOrderTest.customerReads();
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.lin_main_chargeclothes).performClick();
		// the scanner app reads the customer's code
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CODE));
		Intent opened = next(home);
		assertEquals(Activity_SubmitOrder.class.getName(), opened.getComponent().getClassName());
		Activity_SubmitOrder submit = Robolectric.buildActivity(Activity_SubmitOrder.class, opened).setup().get();
		// Views are read only after the chat thread has ended and the work it posted has run.
		chatDone();
		assertEquals("客户姓名:李雷", text(submit, R.id.tv_order_name));
		assertEquals("洗衣币数量:120", text(submit, R.id.tv_order_washnumber));
		// Nothing has been counted yet, so the total starts at 0.
		assertEquals("应付洗衣币：0", text(submit, R.id.tv_order_allcoast));
		// the shop tells the customer its chat name
		assertTrue(ConfirmOrderTest.customerReads().contains("2101"));

		// Row 7 costs 3 coins, as the total after a single + shows.
		click(submit, 7, R.id.iv_order_add);
		assertEquals("应付洗衣币：3", text(submit, R.id.tv_order_allcoast));
		submit.findViewById(R.id.bt_submitorder).performClick();
		Intent confirm = next(submit);
		assertEquals(Activity_Confirm_Order.class.getName(), confirm.getComponent().getClassName());
		// One item at 3 coins gives a total of 3; selectData holds only the single counted row.
		assertEquals(3, confirm.getIntExtra("total", -1));
		@SuppressWarnings("unchecked")
		List<Bean_Submit_Order> chosen = (List<Bean_Submit_Order>) confirm.getSerializableExtra("selectData");
		assertEquals(1, chosen.size());
		assertEquals("棉服上衣", chosen.get(0).name);
	}

	@Test
	public void totalAddsCountsTimesPricesAndTheSpecialGoods() {
		signIn();
		Activity_SubmitOrder submit = open();
		// Trace: row 0 (1 coin) twice gives 2, row 8 (3 coins) gives 5, minus on row 0 gives 4,
		// and minus on row 2 at 0 stays at 0, so the total is 4.
		click(submit, 0, R.id.iv_order_add);
		click(submit, 0, R.id.iv_order_add);
		click(submit, 8, R.id.iv_order_add);
		click(submit, 0, R.id.iv_order_sub);
		click(submit, 2, R.id.iv_order_sub);
		assertEquals("应付洗衣币：4", text(submit, R.id.tv_order_allcoast));
		// A row's cost is its count times its price: 1 × 3.
		assertEquals("消费洗衣币:3", text(row(submit, 8), R.id.tv_order_coast));
		// Minus at zero does not go below zero.
		assertEquals("0", text(row(submit, 2), R.id.tv_order_number));
		EditText special = (EditText) submit.findViewById(R.id.et_nubmer);
		special.setText("5");
		// The special-goods number is added directly to the total: 4 + 5 = 9.
		assertEquals("应付洗衣币：9", text(submit, R.id.tv_order_allcoast));
		special.setText("2");
		// Replacing the text recomputes the total from the clothes, 4 + 2 = 6, not 9 + 2.
		assertEquals("应付洗衣币：6", text(submit, R.id.tv_order_allcoast));
		submit.findViewById(R.id.bt_submitorder).performClick();
		Intent confirm = next(submit);
		assertEquals(6, confirm.getIntExtra("total", -1));
		// other carries the special-goods number alone, and that number is already part of total.
		assertEquals(2, confirm.getIntExtra("other", -1));
	}

	@Test
	public void submitWithNothingCountedAsksForAClothe() {
		signIn();
		Activity_SubmitOrder submit = open();
		submit.findViewById(R.id.bt_submitorder).performClick();
		assertEquals("请选择一件衣服！", ShadowToast.getTextOfLatestToast());
		// The toast is shown instead of moving on: no screen is started.
		assertNull(shadowOf(submit).getNextStartedActivity());
	}

	@Test
	public void aNewShopMakesItsChatAccountBeforeItLogsIn() {
		signIn();
		// A shop id with no chat account yet; the shop's chat name is 2 followed by the shop id.
		CommApplication.getInstance().shopId = "909";
		open();
		// Only 2909 arrives, so the screen made that account, logged in with it and told the
		// customer its name.
		assertEquals(List.of("2909"), ConfirmOrderTest.customerReads());
	}

	/** The collect-clothes screen as the home screen opens it for the scanned code, once it chats. */
	static Activity_SubmitOrder open() {
		// The intent as the home screen builds it, with the scanned code under result.
		Intent intent = new Intent(CommApplication.getInstance(), Activity_SubmitOrder.class).putExtra("result", CODE);
		Activity_SubmitOrder submit = Robolectric.buildActivity(Activity_SubmitOrder.class, intent).setup().get();
		chatDone();
		return submit;
	}

	/** Waits until the screen's chat thread (account, login) has ended, then runs what it posted. */
	static void chatDone() {
		// A thread counts as the screen's while any of its stack frames belongs to a nested or
		// anonymous class of Activity_SubmitOrder, whose name starts with the class name and $.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(Activity_SubmitOrder.class.getName() + "$"))));
		// Idling after the wait matters, because work posted just before the thread ended would
		// otherwise still be queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row i of the nine kinds as the list binds it. */
	static View row(Activity_SubmitOrder submit, int i) {
		ListView lv = (ListView) submit.findViewById(R.id.lv_submit_order);
		// A fresh view from the adapter, not the one laid out on screen; its buttons still change
		// the same adapter data, as the total checks show.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Clicks + or − of row i. */
	static void click(Activity_SubmitOrder submit, int i, int button) {
		row(submit, i).findViewById(button).performClick();
	}

	/**
	 * Searches the whole decor view, so any id on the screen is found.
	 */
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		// Throws if the id is missing from the view or is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
