/*
 * Drives the login screen with Robolectric against the test server that ServerTest provides. The
 * type helper fills the account and password fields and taps the login button. The saved helper
 * reads back what login stored in shared preferences, and defaults to an empty string. A
 * successful login must store the ids and the AES-encrypted credentials, resume push and open
 * MainActivity. Empty fields and a wrong password must only toast.
 */
package com.veldabex.laundry;

import static com.veldabex.laundry.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.veldabex.laundry.activity.Activity_Login;
import com.veldabex.laundry.activity.Activity_service;
import com.veldabex.laundry.util.AESUtil;
import com.veldabex.laundry.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in. */
public class LoginTest extends ServerTest {

	@Test
	public void rightPasswordSavesTheLoginStartsPushAndOpensHome() {
		CommApplication app = CommApplication.getInstance();
		// Push is stopped first, so the final isPushStopped check can pass only if a successful
		// login restarts it.
		JPushInterface.stopPush(app);
		Activity_Login login = Robolectric.setupActivity(Activity_Login.class);
		type(login, "shop01", "123456");
		// next comes from StartTest and gives the activity that login started, which must be
		// MainActivity; login then finishes itself.
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Account and password are stored encrypted, so they are decrypted with the app's aes_key
		// resource before being compared with what was typed.
		String key = app.getString(R.string.aes_key);
		assertEquals("201", saved(R.string.share_userId));
		assertEquals("101", saved(R.string.share_shopid));
		assertEquals("shop01", AESUtil.decrypt(key, saved(R.string.share_account)));
		assertEquals("123456", AESUtil.decrypt(key, saved(R.string.share_pwd)));
		assertFalse(JPushInterface.isPushStopped(app));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		Activity_Login login = Robolectric.setupActivity(Activity_Login.class);
		type(login, "", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		// A password made only of spaces is refused as missing, just like an empty one.
		type(login, "shop01", "  ");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, "shop01", "111111");
		// The wrong-password reply comes back from the server asynchronously, so the toast is
		// waited for rather than asserted at once.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// The empty string is saved's default, so it means no user id was ever written.
		assertEquals("", saved(R.string.share_userId));
	}

	@Test
	public void forgotPasswordOpensService() {
		Activity_Login login = Robolectric.setupActivity(Activity_Login.class);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		assertEquals(Activity_service.class.getName(), next(login).getComponent().getClassName());
	}

	private static void type(Activity_Login login, String account, String pwd) {
		((EditText) login.findViewById(R.id.et_login_account)).setText(account);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		login.findViewById(R.id.tv_login).performClick();
	}

	/**
	 * Any preference key that was never written reads as "", which the refusal test relies on.
	 */
	private static String saved(int key) {
		CommApplication app = CommApplication.getInstance();
		return SharePrefUtil.getInstance().getString(app, app.getString(key), "");
	}
}
