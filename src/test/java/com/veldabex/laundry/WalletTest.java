/*
 * Robolectric tests of the wallet screen, the payment and commission record lists and the two
 * web-page screens, each run after signIn from ServerTest. Loaded data appears after setup
 * returns, so every test first passes a waitFor on a text, a row count or a toast count, and only
 * then asserts. The private helpers act as a user would: chooseType and pickDate click a view and
 * then work the popup or date dialog it opened, and pull drags the pull-to-refresh list with touch
 * events. rows and assertRow read the list's own adapter beneath the header wrapper and build a
 * row view to check its title, amount and amount colour.
 */
package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veldabex.laundry.activity.Activity_Explain;
import com.veldabex.laundry.activity.Activity_PaymentInformation;
import com.veldabex.laundry.activity.Activity_PaymentInformation_Sell;
import com.veldabex.laundry.activity.Activity_Wallet;
import com.veldabex.laundry.activity.Activity_WithdrawalAgreement;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet, the payment and commission lists, and the web pages. */
public class WalletTest extends ServerTest {

	@Test
	public void walletShowsTheFiguresAndOpensItsScreens() {
		signIn();
		Activity_Wallet wallet = Robolectric.setupActivity(Activity_Wallet.class);
		// Only the coin figure is waited on, and the other four are asserted straight after it, so
		// they must be filled in by the time this one shows.
		waitFor(() -> text(wallet, R.id.tv_my_wash_coin).equals("26"));
		assertEquals("10", text(wallet, R.id.tv_today_in));
		assertEquals("58", text(wallet, R.id.tv_wallet_coast));
		assertEquals("11", text(wallet, R.id.tv_wallet_ren));
		assertEquals("32", text(wallet, R.id.tv_wallet_ti));

		// Each click must start exactly the named screen; the two web screens get their page
		// through the url extra, and the payment screens get no url, hence null.
		assertOpens(wallet, R.id.iv_titlebar_right, Activity_WithdrawalAgreement.class,
				"http://www.laundry-shop.example/page/coin_lifturl.html");
		assertOpens(wallet, R.id.bt_explain, Activity_Explain.class,
				"http://www.laundry-shop.example/page/coin_convert.html");
		assertOpens(wallet, R.id.bt_payment, Activity_PaymentInformation.class, null);
		assertOpens(wallet, R.id.bt_ti, Activity_PaymentInformation_Sell.class, null);
	}

	@Test
	public void paymentListShowsIncomeGreenAndWithdrawalsRed() {
		signIn();
		Activity payments = Robolectric.setupActivity(Activity_PaymentInformation.class);
		PullToRefreshListView list = payments.findViewById(R.id.lv_pay_information);
		// The first page holds 10 records; pullUpAppendsAndPullDownReloads shows that a second
		// page adds 4 more.
		waitFor(() -> rows(list).getCount() == 10);
		// Income rows carry a plus sign and green, and withdrawals carry a minus sign and red;
		// assertRow compares the resolved colour ints.
		assertRow(list, 0, "订单收入1016", "+4", R.color.green);
		assertRow(list, 2, "提现TX0002", "-20", R.color.red);
	}

	@Test
	public void commissionListFiltersByTypeFromTheTitle() {
		signIn();
		Activity sell = Robolectric.setupActivity(Activity_PaymentInformation_Sell.class);
		PullToRefreshListView list = sell.findViewById(R.id.lv_pay_information);
		waitFor(() -> rows(list).getCount() == 10);
		assertRow(list, 0, "销售提成1016", "+1", R.color.green);
		assertRow(list, 1, "提成提现TC0002", "-4", R.color.red);

		// On this screen the item with id tv_payment_in selects withdrawals, as the title and the
		// red row show; on the payment screen tv_payment_out does that.
		chooseType(sell, R.id.tv_payment_in);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("提现", text(sell, R.id.tv_titlebar_title));
		assertRow(list, 1, "提成提现TC0001", "-3", R.color.red);
	}

	@Test
	public void webPagesLoadTheirUrl() {
		String url = "http://www.laundry-shop.example/page/coin_convert.html";
		Intent intent = new Intent().putExtra("url", url);
		Activity explain = Robolectric.buildActivity(Activity_Explain.class, intent).setup().get();
		// The WebView shadow records the URL handed to loadUrl without fetching it, so this checks
		// only that the url extra reached the view.
		assertEquals(url, shadowOf((android.webkit.WebView) explain.findViewById(R.id.wb)).getLastLoadedUrl());
		Activity agreement = Robolectric.buildActivity(Activity_WithdrawalAgreement.class, intent).setup().get();
		assertEquals(url, shadowOf((android.webkit.WebView) agreement.findViewById(R.id.wb)).getLastLoadedUrl());
	}

	/** The type popup and the date range both reload page 1 of what they select. */
	@Test
	public void typeAndDateRangeSelectTheRecords() {
		signIn();
		Activity payments = Robolectric.setupActivity(Activity_PaymentInformation.class);
		PullToRefreshListView list = payments.findViewById(R.id.lv_pay_information);
		waitFor(() -> rows(list).getCount() == 10);
		chooseType(payments, R.id.tv_payment_out);
		waitFor(() -> rows(list).getCount() == 2);
		assertRow(list, 1, "提现TX0001", "-12", R.color.red);

		LocalDate today = LocalDate.now();
		// The toast count is read before the start date is picked, so toasts from earlier steps
		// cannot satisfy the wait below.
		int toasts = ShadowToast.shownToastCount();
		pickDate(payments, R.id.tv_start_date, today.minusDays(6));
		// Picking the start date on its own shows a toast, and the end date is picked only after
		// that toast, so the two picks are not handled together.
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		pickDate(payments, R.id.tv_end_date, today.minusDays(2));
		// The range runs from 6 days ago to 2 days ago and keeps only one of the two withdrawals,
		// TX0001.
		waitFor(() -> rows(list).getCount() == 1);
		assertRow(list, 0, "提现TX0001", "-12", R.color.red);
		// The date fields show yyyy-MM-dd, which is also the form LocalDate.toString gives, so the
		// strings compare directly.
		assertEquals(today.minusDays(6).toString(), text(payments, R.id.tv_start_date));
		assertEquals(today.minusDays(2).toString(), text(payments, R.id.tv_end_date));

		chooseType(payments, R.id.tv_payment_in);
		// The date range stays set when the type changes: the income in it gives 6 rows, not a
		// full page of 10.
		waitFor(() -> rows(list).getCount() == 6);
	}

	/** Pull-up appends the next page, past the end it keeps the list; pull-down reloads page 1. */
	@Test
	public void pullUpAppendsAndPullDownReloads() {
		signIn();
		Activity payments = Robolectric.setupActivity(Activity_PaymentInformation.class);
		PullToRefreshListView list = payments.findViewById(R.id.lv_pay_information);
		waitFor(() -> rows(list).getCount() == 10);
		pull(list, false);
		// Page 2 appends 4 rows after the 10 already shown, so 14 in all; row 10 is the first of
		// the new page.
		waitFor(() -> rows(list).getCount() == 14);
		assertRow(list, 10, "订单收入1007", "+5", R.color.green);
		pull(list, false);
		// A pull-up past the last page only shows this toast, and the 14 rows stay.
		waitFor(() -> ShadowToast.showedToast("没有更多记录了"));
		assertEquals(14, rows(list).getCount());
		pull(list, true);
		// Pull-down reloads page 1 in place of everything shown, so 14 rows drop back to 10.
		waitFor(() -> rows(list).getCount() == 10);
	}

	private static void assertOpens(Activity from, int button, Class<?> screen, String url) {
		from.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each assertOpens call in a row
		// sees only the screen its own click started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("url"));
	}

	private static void chooseType(Activity screen, int item) {
		screen.findViewById(R.id.tv_titlebar_title).performClick();
		// The popup is taken as the newest one the application shadow has seen, so the title click
		// must be what opened it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(item).performClick();
	}

	private static void pickDate(Activity screen, int field, LocalDate date) {
		screen.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0 and LocalDate from 1; for example, March is month
		// value 3 and goes in as 2.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		// The positive button fires the dialog's date-set listener with the updated date, just as
		// a user confirming would.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		// The list adds header or footer views around its adapter, so the outer adapter's count
		// would include them; the wrapped adapter counts only the records.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static void assertRow(PullToRefreshListView list, int position, String title, String money, int color) {
		// Passing no convertView makes the adapter build a fresh row, so the row's state cannot
		// leak in from a recycled view.
		View row = rows(list).getView(position, null, list.getRefreshableView());
		assertEquals(title, ((TextView) row.findViewById(R.id.tv_order_number)).getText().toString());
		TextView amount = row.findViewById(R.id.tv_order_money);
		assertEquals(money, amount.getText().toString());
		assertEquals(list.getContext().getColor(color), amount.getCurrentTextColor());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger scrolls to the list's top (down) or end (up), pulls it further and lets go. */
	private static void pull(PullToRefreshListView list, boolean down) {
		ListView inner = list.getRefreshableView();
		for (int i = 0; i < 20; i++) {
			// A refresh starts only from the edge of the list in the pull direction; twenty
			// 300-pixel scrolls reach the top or the end of these short lists.
			inner.scrollListBy(down ? -300 : 300);
		}
		// d is +1 for a downward drag (pull-down, reload) and -1 for an upward one (pull-up, next
		// page).
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, d = down ? 1 : -1;
		long t = SystemClock.uptimeMillis();
		// All events share the time t; the gesture depends only on the positions.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The small first moves let the view take over the gesture, and the 600-pixel move drags
		// far enough that the release triggers a refresh.
		for (float dy : new float[] { 40, 50, 600 }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + d * dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + d * 600, 0));
	}
}
