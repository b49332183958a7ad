/*
 * Tests the orders screen, whose current and history pages sit in the private fields allOrder and
 * historyOrder; list reaches each page's PullToRefreshListView through reflection. The refresh
 * view adds header and footer views to its inner ListView, so every row helper offsets its index
 * by the header count. pullUp scrolls and drags with made-up touch events until the next page
 * starts loading. Every filter, page load and row button goes through the server, so the tests
 * wait on row counts and states rather than asserting at once.
 */
package com.veldabex.laundry;

import static com.veldabex.laundry.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldabex.laundry.activity.Activity_AllOrderMsg;
import com.veldabex.laundry.activity.Activity_OrdrerDetailMsg;
import com.veldabex.laundry.demain.Bean_OrderMsg;
import com.veldabex.laundry.fragmet.BasePage;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders, with its filters, paging, row buttons and the customers' chat messages. */
public class OrdersTest extends ServerTest {

	@Test
	public void ordersShowTheirRowsAndOpenTheirDetail() {
		Activity_AllOrderMsg orders = openOrders();
		PullToRefreshListView current = list(orders, "allOrder");
		View row = row(current, 0);
		// The digits between LS and the order id vary, so only the pattern is matched.
		assertTrue(text(row, R.id.process_stateitem_order_number).matches("订单号:LS\\d{8}1020"));
		assertEquals("青松洗衣店", text(row, R.id.tv_title));
		assertEquals("应付洗衣币：3个", text(row, R.id.tv_washcoin));
		assertEquals("待支付", text(row, R.id.tv_item_order_state));
		assertEquals("取消订单", text(row, R.id.bt_process_state));
		// the order string [{!name!:!衬衫!,...,!type!:!0!},{...!type!:!1!}] as a shirt and trousers
		GridView icons = (GridView) row.findViewById(R.id.gv_icon);
		assertEquals(2, icons.getAdapter().getCount());
		// Icons are compared by the drawable resource each one was created from.
		assertEquals(R.drawable.shirt, icon(icons, 0));
		assertEquals(R.drawable.trousers, icon(icons, 1));

		ListView lv = current.getRefreshableView();
		// The position passed includes the headers, so the click reaches the first order.
		lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
		Intent detail = next(orders);
		assertEquals(Activity_OrdrerDetailMsg.class.getName(), detail.getComponent().getClassName());
		assertEquals("1020", detail.getStringExtra("orderId"));
	}

	@Test
	public void stateFilterAppliesToTheShownPageAndTheOtherWhenChosen() {
		Activity_AllOrderMsg orders = openOrders();
		PullToRefreshListView current = list(orders, "allOrder");
		// Choosing the waiting-for-payment entry filters the shown page, and the title shows the
		// choice.
		pick(orders, R.id.tv_order_wait_receivables);
		waitFor(() -> rows(current) == 3);
		assertEquals("  待支付", ((TextView) orders.findViewById(R.id.tv_titlebar_title)).getText().toString());
		for (int i = 0; i < 3; i++) {
			// orderState "1" is the state whose row shows 待支付.
			assertEquals("1", item(current, i).orderState);
		}
		// no current order is 已失效: the server's answer empties the list
		pick(orders, R.id.tv_order_cacel);
		waitFor(() -> rows(current) == 0);
		assertEquals("暂无订单", ShadowToast.getTextOfLatestToast());

		// The history page loads with its own request only once its button is chosen.
		orders.findViewById(R.id.rb_order_history).performClick();
		PullToRefreshListView history = list(orders, "historyOrder");
		waitFor(() -> rows(history) == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("已失效", text(row(history, i), R.id.tv_item_order_state));
		}
	}

	@Test
	public void pullUpAppendsTheNextPageUntilTheEnd() {
		Activity_AllOrderMsg orders = openOrders();
		PullToRefreshListView current = list(orders, "allOrder");
		pullUp(current);
		// The first ten rows plus the next three make 13, and the toast reports the total.
		waitFor(() -> rows(current) == 13);
		assertEquals("1008", item(current, 12).orderId);
		assertEquals("共13个订单", ShadowToast.getTextOfLatestToast());
		pullUp(current);
		// At the end of the list a pull loads nothing, so the count stays at 13.
		waitFor(() -> "没有更多订单了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, rows(current));
	}

	@Test
	public void rowButtonsActThroughTheServerAndReloadTheList() {
		Activity_AllOrderMsg orders = openOrders();
		PullToRefreshListView current = list(orders, "allOrder");
		pullUp(current);
		waitFor(() -> rows(current) == 13);
		assertEquals("1009", item(current, 11).orderId);
		click(current, 11, "删除订单");
		// A delete reloads the list from its first page, so the count falls back to ten and not to
		// 12.
		waitFor(() -> rows(current) == 10);
		pullUp(current);
		// Twelve orders remain, so the second page adds only two, and 1008 moves up to index 11.
		waitFor(() -> rows(current) == 12);
		assertEquals("1008", item(current, 11).orderId);

		// a cancelled order stays among the current ones, as 已失效; the request shows its progress
		click(current, 0, "取消订单");
		// A progress dialog stays on screen while the cancel request runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// orderState "5" is the cancelled state, and the row stays in the current list after the
		// reload.
		waitFor(() -> rows(current) == 10 && "5".equals(item(current, 0).orderState));
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals("1020", item(current, 0).orderId);
		pullUp(current);
		waitFor(() -> rows(current) == 12);
		assertEquals("1017", item(current, 3).orderId);
		click(current, 3, "提醒收衣");
		// A reminder also reloads the list, so the count falls back to ten.
		waitFor(() -> rows(current) == 10);
	}

	@Test
	public void aFailedPullUpEndsItsRefresh() {
		Activity_AllOrderMsg orders = openOrders();
		PullToRefreshListView current = list(orders, "allOrder");
		orders.findViewById(R.id.rb_order_history).performClick();
		PullToRefreshListView history = list(orders, "historyOrder");
		waitFor(() -> rows(history) == 9);
		// With the server stopped the pull fails. The refresh must still end, or the list would
		// stay refreshing and the next pullUp's first wait would never succeed.
		server.stop();
		pullUp(history);
		waitFor(() -> !history.isRefreshing());
		orders.findViewById(R.id.rb_order_all).performClick();
		pullUp(current);
		waitFor(() -> !current.isRefreshing());
	}

	@Test
	public void aRecycledRowShowsItsOwnOrdersStateAndButton() {
		Activity_AllOrderMsg orders = openOrders();
		PullToRefreshListView current = list(orders, "allOrder");
		pullUp(current);
		waitFor(() -> rows(current) == 13);
		// the row of 1020 (待支付) shows 1009 (state 0, no label), then 1020 again
		View row = row(current, 0);
		// The old view is passed as convertView, so the adapter rebinds it the way recycling does
		// while scrolling.
		rebind(current, 11, row);
		assertEquals("删除订单", text(row, R.id.bt_process_state));
		assertEquals("", text(row, R.id.tv_item_order_state));
		rebind(current, 0, row);
		// Binding 1020 back must restore the button's background, which is checked by the resource
		// it came from.
		assertEquals(R.drawable.button_selector_shape,
				shadowOf(row.findViewById(R.id.bt_process_state).getBackground()).getCreatedFromResId());

		orders.findViewById(R.id.rb_order_history).performClick();
		PullToRefreshListView history = list(orders, "historyOrder");
		waitFor(() -> rows(history) == 9);
		// the row of 1022 (待支付) shows 1021 (state 0)
		View old = row(history, 0);
		rebind(history, 1, old);
		assertEquals("", text(old, R.id.tv_item_order_state));
	}

	@Test
	public void historyRowButtonsToastTheReplyTheyGot() {
		signIn();
		Activity_AllOrderMsg orders = Robolectric.setupActivity(Activity_AllOrderMsg.class);
		orders.findViewById(R.id.rb_order_history).performClick();
		PullToRefreshListView history = list(orders, "historyOrder");
		// the orders older than 30 days, newest first: 1022 待支付, 1021 (0), 1007 待发货, ...
		waitFor(() -> rows(history) == 9);
		// The count is taken before the clicks, so exactly two more toasts must follow: the delete
		// notice and the refusal.
		int toasts = ShadowToast.shownToastCount();
		// a reminder that the server accepts shows nothing
		click(history, 2, "提醒收衣");
		click(history, 1, "删除订单");
		waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()) && rows(history) == 8);
		// a double tap: the first cancels 1022 (it stays in the history, 已失效), the second is refused
		View cancel = row(history, 0).findViewById(R.id.bt_process_state);
		assertEquals("取消订单", ((TextView) cancel).getText().toString());
		// Both taps happen before any reply arrives, so both requests reach the server.
		cancel.performClick();
		cancel.performClick();
		waitFor(() -> "只有待支付的订单可以取消".equals(ShadowToast.getTextOfLatestToast())
				&& "5".equals(item(history, 0).orderState));
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
	}

	@Test
	public void customerChatMessagesOfPaymentShowToasts() {
		signIn();
		Activity_AllOrderMsg orders = Robolectric.setupActivity(Activity_AllOrderMsg.class);
		// The message sent through ConfirmOrderTest.customerSays must make the screen show both
		// payment toasts and start a new Activity_AllOrderMsg.
		ConfirmOrderTest.customerSays("3", "payCancelled");
		waitFor(() -> ShadowToast.showedToast("支付取消"));
		assertTrue(ShadowToast.showedToast("顾客已经成功支付3个洗衣币"));
		assertEquals(Activity_AllOrderMsg.class.getName(), next(orders).getComponent().getClassName());
	}

	// helpers ----------------------------------------------------------------------------------

	/** Signs in and opens the orders screen, once its current page shows the first ten orders. */
	private Activity_AllOrderMsg openOrders() {
		signIn();
		Activity_AllOrderMsg orders = Robolectric.setupActivity(Activity_AllOrderMsg.class);
		// The first page holds ten orders, so ten rows means the current page has loaded.
		waitFor(() -> rows(list(orders, "allOrder")) == 10);
		return orders;
	}

	/** The list of the screen's page held in the named field (allOrder or historyOrder). */
	static PullToRefreshListView list(Activity_AllOrderMsg orders, String page) {
		// The page's root view holds the list with id lv_all_order.
		return (PullToRefreshListView) ((BasePage) field(orders, page)).getRootView()
				.findViewById(R.id.lv_all_order);
	}

	static Object field(Object owner, String name) {
		try {
			// getDeclaredField finds only fields declared on the runtime class itself, and
			// setAccessible opens them even when they are private.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing field becomes an AssertionError, so the test fails and keeps the cause.
			throw new AssertionError(e);
		}
	}

	static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// Headers and footers are subtracted. For example, twelve entries with one header and one
		// footer give 10 rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static Bean_OrderMsg.Bean_OrderDetailItem item(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// getItemAtPosition counts the headers, so the index is shifted past them.
		return (Bean_OrderMsg.Bean_OrderDetailItem) lv.getItemAtPosition(i + lv.getHeaderViewsCount());
	}

	/** Row i as the list's adapter binds it. */
	static View row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// A null convertView makes the adapter inflate and bind a new row.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Binds item i into a row view that showed another. */
	private static void rebind(PullToRefreshListView list, int i, View row) {
		ListView lv = list.getRefreshableView();
		// Only the rebinding into the old view matters, so the returned view is ignored.
		lv.getAdapter().getView(i + lv.getHeaderViewsCount(), row, lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int icon(GridView icons, int i) {
		ImageView image = (ImageView) icons.getAdapter().getView(i, null, icons)
				.findViewById(R.id.item_order_image);
		// getCreatedFromResId gives the resource id the drawable was loaded from, or 0 when there
		// is none.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static void click(PullToRefreshListView list, int i, String button) {
		View row = row(list, i);
		// The label is checked before tapping, so a row in an unexpected state fails here instead
		// of sending a different request.
		assertEquals(button, text(row, R.id.bt_process_state));
		row.findViewById(R.id.bt_process_state).performClick();
	}

	/** Opens the title's popup and picks the entry. */
	private static void pick(Activity_AllOrderMsg orders, int entry) {
		orders.findViewById(R.id.tv_titlebar_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(entry).performClick();
	}

	/** The user's gestures: scroll to the end of the list, then drag it further up and let go. */
	static void pullUp(PullToRefreshListView list) {
		// A new pull is started only once any earlier refresh has ended.
		waitFor(() -> !list.isRefreshing());
		ListView lv = list.getRefreshableView();
		// Up to 30 drags of 300 pixels scroll until the last item is shown and its bottom lies
		// inside the list.
		for (int i = 0; i < 30 && (lv.getLastVisiblePosition() < lv.getCount() - 1
				|| lv.getChildAt(lv.getChildCount() - 1).getBottom() > lv.getHeight()); i++) {
			drag(list, 300);
		}
		// A longer drag at the very end pulls past the last row, which starts the refresh checked
		// next.
		drag(list, 600);
		assertTrue(list.isRefreshing());
	}

	/** A finger's slow upward drag of dy pixels from the bottom of the view. */
	private static void drag(View view, int dy) {
		float x = view.getWidth() / 2f;
		// The gesture starts 5 pixels above the bottom edge, so the down event lands inside the
		// view.
		float y = view.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves, 100 ms apart, each reach dy/20 further; for dy 600 that is 30 pixels a
		// step over two seconds, a slow drag rather than a fling.
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 20f, 0));
		}
		// The release comes 100 ms after the last move, at the full distance dy.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, y - dy, 0));
	}
}
