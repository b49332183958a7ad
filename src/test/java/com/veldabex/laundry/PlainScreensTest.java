/*
 * Opens three screens that need no server data, checks each title and that the left title button
 * finishes the screen.
 */
package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.veldabex.laundry.activity.Activity_Allorder;
import com.veldabex.laundry.activity.Activity_ChargeClothes;
import com.veldabex.laundry.activity.Activity_TheShop;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The plain screens open with their titles and back closes them. */
public class PlainScreensTest extends ServerTest {

	@Test
	public void plainScreensShowTheirTitleAndBackCloses() {
		assertOpensAndCloses(Robolectric.setupActivity(Activity_Allorder.class), "全部订单");
		assertOpensAndCloses(Robolectric.setupActivity(Activity_ChargeClothes.class), "收衣");
		assertOpensAndCloses(Robolectric.setupActivity(Activity_TheShop.class), "我的店铺");
	}

	/**
	 * Reads the shared title bar's text, then taps its left button; isFinishing is true once
	 * finish has been called.
	 */
	private static void assertOpensAndCloses(Activity screen, String title) {
		assertEquals(title, ((TextView) screen.findViewById(R.id.tv_titlebar_title)).getText().toString());
		screen.findViewById(R.id.tv_titlebar_left).performClick();
		assertTrue(screen.isFinishing());
	}
}
