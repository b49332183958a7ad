/*
 * Tests the shop's message list and the booking detail screen against the server's seed of six
 * messages, newest first. The row helper asks the adapter for a freshly bound row, so row views
 * can be read without any layout. Clicking a booking starts Activity_WashMessageDetail with a
 * bookingId extra, and the detail loads everything else from the server. A booking's read state
 * reaches the list only when the list activity is stopped and then restarted, because that is when
 * it fetches again.
 */
package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.activity.Activity_Message;
import com.veldabex.laundry.activity.Activity_WashMessageDetail;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Messages and booking detail. */
public class MessagesTest extends ServerTest {

	@Test
	public void messagesTileListsTheShopsMessagesAndABookingOpensItsDetail() {
		signIn();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.lin_main_message).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// The intent that the main screen started is passed to buildActivity, so the message
		// screen gets the same extras it would get in the app.
		Activity_Message messages = Robolectric.buildActivity(Activity_Message.class, opened).setup().get();
		ListView list = messages.findViewById(R.id.lv_news);
		// The list fills from a server request, so the row count is waited for before any row is
		// read.
		waitFor(() -> list.getAdapter().getCount() == 6);
		// newest first: booking 5001 (unread), booking 5002 (read), ... cancellation 6001 (read)
		View booking = row(list, 0);
		assertEquals("取衣预约", text(booking, R.id.tv_message_title));
		// The red dot marks an unread message: it is visible on booking 5001 and gone on 5002.
		assertEquals(View.VISIBLE, booking.findViewById(R.id.iv_mnews_red).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_mnews_red).getVisibility());
		assertEquals("取消订单", text(row(list, 3), R.id.tv_message_title));
		assertEquals("订单号1003", text(row(list, 3), R.id.tv_message_number));

		// The state button on a booking row dials the customer directly: an ACTION_CALL intent
		// carrying a tel: URI with the booking's phone number.
		booking.findViewById(R.id.bt_process_state).performClick();
		Intent call = shadowOf(messages).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345672", call.getDataString());

		// performItemClick hands the click to the list's item listener, which starts the detail
		// screen for the booking at that position.
		list.performItemClick(booking, 0, 0);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(Activity_WashMessageDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("5001", detail.getStringExtra("bookingId"));
	}

	@Test
	public void bookingDetailShowsTheBookingAndCallsTheCustomer() {
		// The bookingId extra is the only input the detail screen needs.
		Intent intent = new Intent().putExtra("bookingId", "5001");
		Activity_WashMessageDetail detail = Robolectric.buildActivity(Activity_WashMessageDetail.class, intent)
				.setup().get();
		waitFor(() -> text(detail, R.id.tv_washmessagedetail_username).equals("韩梅梅"));
		assertEquals("13912345672", text(detail, R.id.tv_washmessagedetail_userphonenumber));
		assertEquals("广东省 深圳市 南山区 科技园北区2栋501", text(detail, R.id.tv_washmessagedetail_useraddress));
		assertEquals("hanmeimei@mail.example", text(detail, R.id.tv_washmessagedetail_useremail));
		// The seeded booking time is tomorrow at 10:00, so the expected text is built from
		// LocalDate.now() plus one day.
		assertEquals(LocalDate.now().plusDays(1) + " 10:00", text(detail, R.id.tv_washmessagedetail_time));
		assertEquals("两件羽绒服、一条窗帘，请带大号洗衣袋", text(detail, R.id.tv_washmessagedetail_othertext));

		detail.findViewById(R.id.btn_washmessagedetail_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345672", call.getDataString());
	}

	/** Reading a booking marks it read on the server, and the list shows that on return. */
	@Test
	public void readBookingLosesItsRedDotAndACancellationOpensNothing() {
		signIn();
		ActivityController<Activity_Message> controller = Robolectric.buildActivity(Activity_Message.class).setup();
		Activity_Message messages = controller.get();
		ListView list = messages.findViewById(R.id.lv_news);
		waitFor(() -> list.getAdapter().getCount() == 6);
		// Row 4 is not a booking, so clicking it must start no activity.
		list.performItemClick(row(list, 4), 4, 0);
		assertNull(shadowOf(messages).getNextStartedActivity());

		View unread = row(list, 2);
		assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_mnews_red).getVisibility());
		list.performItemClick(unread, 2, 0);
		Intent intent = shadowOf(messages).getNextStartedActivity();
		assertEquals("5003", intent.getStringExtra("bookingId"));
		// The list is paused and stopped while the detail is in front, as it would be in the app,
		// so restarting it later makes it reload.
		controller.pause().stop();
		Activity_WashMessageDetail detail = Robolectric.buildActivity(Activity_WashMessageDetail.class, intent)
				.setup().get();
		waitFor(() -> text(detail, R.id.tv_washmessagedetail_username).equals("李雷"));
		controller.restart().resume();
		// The row is rebuilt from the adapter on each check, so its dot follows the data reloaded
		// after the restart.
		waitFor(() -> row(list, 2).findViewById(R.id.iv_mnews_red).getVisibility() == View.GONE);
	}

	/**
	 * A null convertView forces the adapter to inflate and bind a new row, whatever the ListView
	 * itself has laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Overload for activities, because an Activity is not a View.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
