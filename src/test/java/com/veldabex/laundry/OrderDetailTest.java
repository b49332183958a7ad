/*
 * Opens an order's detail screen by its orderId extra after sign-in and waits until the server's
 * answer fills the order number. It then checks the state, shop, delivery and coin texts, the two
 * clothes rows and the call button. text comes from CollectClothesTest and next from StartTest.
 */
package com.veldabex.laundry;

import static com.veldabex.laundry.CollectClothesTest.text;
import static com.veldabex.laundry.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.veldabex.laundry.activity.Activity_OrdrerDetailMsg;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Order detail. */
public class OrderDetailTest extends ServerTest {

	@Test
	public void detailShowsTheOrderFromTheServerAndCallsTheShop() {
		signIn();
		Intent intent = new Intent(CommApplication.getInstance(), Activity_OrdrerDetailMsg.class)
				.putExtra("orderId", "1012");
		Activity_OrdrerDetailMsg detail = Robolectric.buildActivity(Activity_OrdrerDetailMsg.class, intent)
				.setup().get();
		// The order number is empty until the reply arrives, so a non-empty value marks the screen
		// as loaded.
		waitFor(() -> !text(detail, R.id.tv_order_number).isEmpty());
		// The eight digits between LS and the id vary from run to run, so only the pattern is
		// checked.
		assertTrue(text(detail, R.id.tv_order_number).matches("订单号:LS\\d{8}1012"));
		assertEquals("已发货", text(detail, R.id.tv_order_state));
		assertEquals("店名：青松洗衣店", text(detail, R.id.tv_order_shop_name));
		assertEquals("营业时间：9:00~20:00", text(detail, R.id.tv_order_shop_date));
		assertEquals("店面地址：科技园南路18号青松大厦1楼", text(detail, R.id.tv_order_shop_address));
		assertEquals("配送 南山区桃园路6号", text(detail, R.id.tv_order_shop_type));
		assertEquals("洗衣币总计：3", text(detail, R.id.tv_my_coin));
		assertEquals("实付洗衣币：3", text(detail, R.id.tv_pay_coin));
		// The order date varies, so only its form and the fixed time 09:45 are checked.
		assertTrue(text(detail, R.id.tv_order_date).matches("下单日期：\\d{4}-\\d{2}-\\d{2} 09:45"));
		ListView clothes = (ListView) detail.findViewById(R.id.lv_order_detail);
		assertEquals(2, clothes.getAdapter().getCount());
		// Row 1 is bound fresh from the adapter, so it can be read without any layout.
		assertEquals("休闲裤", text(clothes.getAdapter().getView(1, null, clothes), R.id.tv_confirm_order_type));

		// The call button dials the shop's phone number directly with ACTION_CALL.
		detail.findViewById(R.id.bt_call).performClick();
		Intent call = next(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-26881234", call.getDataString());
	}
}
