/*
 * Checks that each home tile starts its screen, with tile ids and screen classes paired by index,
 * and that 收衣 starts the scanner for a result.
 */
package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veldabex.laundry.activity.Activity_AllOrderMsg;
import com.veldabex.laundry.activity.Activity_Message;
import com.veldabex.laundry.activity.Activity_MyInfo;
import com.veldabex.laundry.activity.Activity_MyShop;
import com.veldabex.laundry.activity.Activity_SetUp;
import com.veldabex.laundry.activity.Activity_Wallet;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Home: each tile opens its screen. */
public class HomeTest extends ServerTest {

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		// tiles and screens must keep the same length and order, because tile i opens screens[i].
		int[] tiles = { R.id.lin_main_allorder, R.id.lin_main_message, R.id.lin_main_wallet,
				R.id.lin_main_myinfo, R.id.lin_main_setup, R.id.lin_main_theshop };
		Class<?>[] screens = { Activity_AllOrderMsg.class, Activity_Message.class, Activity_Wallet.class,
				Activity_MyInfo.class, Activity_SetUp.class, Activity_MyShop.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// getNextStartedActivity consumes the intent, so each loop step sees only the screen
			// its own click started.
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// 收衣 asks the scanner app for the customer's code
		home.findViewById(R.id.lin_main_chargeclothes).performClick();
		// The scan is started for a result, so it is read from the for-result list and not from
		// the plain started activities.
		Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
		// The zxing scanner app's SCAN action; its reply carries the code under SCAN_RESULT.
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
	}
}
