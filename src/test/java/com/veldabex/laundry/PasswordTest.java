/*
 * Drives the password screens against the per-test server from ServerTest: the change screen
 * through fill, the reset screen through resetScreen and fillReset, and the service screen's call
 * button. Checks the app makes itself show their toast at once, so the test reads it straight
 * after the tap. Answers from the server arrive on other threads, so the test polls for them with
 * waitFor. A password counts as changed only when SettingsTest.logIn, going through the real login
 * screen, accepts it.
 */
package com.veldabex.laundry;

import static com.veldabex.laundry.SettingsTest.logIn;
import static com.veldabex.laundry.SettingsTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldabex.laundry.activity.Activity_PassWrodManager;
import com.veldabex.laundry.activity.Activity_ResetPwd;
import com.veldabex.laundry.activity.Activity_service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change password, reset password and find password. */
public class PasswordTest extends ServerTest {

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		// signIn sets the shop and user ids the change request sends; the account starts with
		// password 123456.
		signIn();
		Activity manager = Robolectric.setupActivity(Activity_PassWrodManager.class);
		fill(manager, "123456", "abcdef", "abcdef");
		// The toast follows the server's answer, so it is polled rather than read once.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(manager.isFinishing());
		// The old password must now be refused: logIn returns null when a toast appears and no
		// screen starts.
		assertNull(logIn("shop01", "123456"));
		assertEquals(MainActivity.class.getName(), logIn("shop01", "abcdef").getComponent().getClassName());
	}

	/** Lengths 6 to 16 and the confirmation are checked in the app, the old password by the server. */
	@Test
	public void passwordChecks() {
		signIn();
		Activity manager = Robolectric.setupActivity(Activity_PassWrodManager.class);
		// An old password of five characters is one under the lower bound, so the app refuses
		// before any request.
		fill(manager, "12345", "abcdef", "abcdef");
		assertEquals("密码为6-16个字符", ShadowToast.getTextOfLatestToast());
		// Seventeen characters in the new password, one over the upper bound of 16.
		fill(manager, "123456", "abcdefghijklmnopq", "abcdefghijklmnopq");
		assertEquals("密码为6-16个字符", ShadowToast.getTextOfLatestToast());
		fill(manager, "123456", "abcdef", "abcdeg");
		assertEquals("两次输入的密码不一样，重新输入", ShadowToast.getTextOfLatestToast());
		// Every app check passes here (sixteen characters, matching confirmation), so only the
		// server can refuse the wrong old password.
		fill(manager, "654321", "abcdefghijklmnop", "abcdefghijklmnop");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The screen stays open after a server refusal, and the next line shows the password was
		// left unchanged.
		assertFalse(manager.isFinishing());
		assertEquals(MainActivity.class.getName(), logIn("shop01", "123456").getComponent().getClassName());
	}

	@Test
	public void resetPasswordIsSavedAndOpensTheHomeScreen() {
		// The phone number reaches the reset screen in the "phoneNumber" extra; this number has an
		// account on the server.
		Activity reset = resetScreen("13800138000");
		fillReset(reset, "654321", "654321");
		// The home screen starts only after the server answers; peek leaves the intent queued so
		// the next line can take it.
		waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), logIn("shop01", "654321").getComponent().getClassName());
	}

	/** Empty or different passwords stay in the app; a phone with no account is refused by the server. */
	@Test
	public void resetPasswordChecks() {
		Activity reset = resetScreen("13800138000");
		// A single space is refused as empty, so the password is trimmed before this check.
		fillReset(reset, " ", "654321");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fillReset(reset, "654321", "654322");
		assertEquals("两次输入在密码不一致", ShadowToast.getTextOfLatestToast());

		// This number has no account, so the refusal can only come from the server.
		Activity unknown = resetScreen("13900000000");
		fillReset(unknown, "654321", "654321");
		waitFor(() -> "该手机号没有绑定账号".equals(ShadowToast.getTextOfLatestToast()));
		// Neither screen started anything: the first was stopped by the app's checks, the second
		// by the server.
		assertNull(shadowOf(unknown).getNextStartedActivity());
		assertNull(shadowOf(reset).getNextStartedActivity());
	}

	@Test
	public void findPasswordCallsTheNumber() {
		Activity service = Robolectric.setupActivity(Activity_service.class);
		// No request is involved; the click starts the call intent at once.
		service.findViewById(R.id.telphoto).performClick();
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	/**
	 * Overwrites all three fields and taps save, so one screen can be reused for several attempts
	 * in a row.
	 */
	private static void fill(Activity manager, String old, String fresh, String confirm) {
		setText(manager, R.id.et_old_pwd, old);
		setText(manager, R.id.et_new_pwd, fresh);
		setText(manager, R.id.et_new_pwd_confirm, confirm);
		manager.findViewById(R.id.tv_save).performClick();
	}

	private static Activity resetScreen(String phone) {
		// setup takes the screen through its lifecycle to resumed, so its views exist when
		// fillReset looks them up.
		return Robolectric.buildActivity(Activity_ResetPwd.class, new Intent().putExtra("phoneNumber", phone)).setup().get();
	}

	/**
	 * Fills password and confirmation and taps the finish button; the result is read from toasts
	 * or started screens.
	 */
	private static void fillReset(Activity reset, String password, String confirm) {
		setText(reset, R.id.et_pwd, password);
		setText(reset, R.id.et_pwd_c, confirm);
		reset.findViewById(R.id.tv_finish).performClick();
	}
}
