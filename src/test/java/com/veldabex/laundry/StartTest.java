package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veldabex.laundry.activity.Activity_Login;
import com.veldabex.laundry.activity.Activity_Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ServerTest {

	@Test
	public void newestVersionWithoutSavedLoginOpensLogin() {
		Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
	}
}
