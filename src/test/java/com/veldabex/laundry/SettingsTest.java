/*
 * Tests the settings screen's links, hotline call, push switch and account switch, then the
 * feedback and about screens. logIn, setText and text are shared with the other test classes.
 * logIn goes through the real login screen, so it fills the saved preferences and application ids
 * that later screens read. Push state and saved login values are read back from SharePrefUtil
 * under the same string-resource keys the app uses.
 */
package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.veldabex.laundry.activity.Activity_AboutUs;
import com.veldabex.laundry.activity.Activity_FeedBack;
import com.veldabex.laundry.activity.Activity_Login;
import com.veldabex.laundry.activity.Activity_PassWrodManager;
import com.veldabex.laundry.activity.Activity_SetUp;
import com.veldabex.laundry.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, feedback and about us. */
public class SettingsTest extends ServerTest {

	@Test
	public void settingsLinkToTheirScreensAndCallTheHotline() {
		signIn();
		Activity setUp = Robolectric.setupActivity(Activity_SetUp.class);
		// assertOpens takes each started intent off the queue, so the next check sees only the
		// next screen.
		assertOpens(setUp, R.id.rl_passwordmanage, Activity_PassWrodManager.class);
		assertOpens(setUp, R.id.rl_feedback, Activity_FeedBack.class);
		assertOpens(setUp, R.id.rl_aboutus, Activity_AboutUs.class);
		// The version row starts the call intent directly, with no dialog.
		setUp.findViewById(R.id.rl_version).performClick();
		Intent call = shadowOf(setUp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	/** Switching push off is saved on the server: the next login reports it, and the switch shows it. */
	@Test
	public void pushSwitchIsSavedOnTheServerAndInTheApp() {
		// A real login, so the push setting comes from the server.
		assertEquals(MainActivity.class.getName(), logIn("shop01", "123456").getComponent().getClassName());
		Activity setUp = Robolectric.setupActivity(Activity_SetUp.class);
		assertEquals(R.drawable.toggle_on_bg, toggleImage(setUp));
		setUp.findViewById(R.id.mtoggle).performClick();
		waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved push state is off only after the server confirmed the change.
		assertFalse(pushOn());

		// Logging in again reloads push state from the server; it stays off, and a new settings
		// screen shows the off image.
		logIn("shop01", "123456");
		assertFalse(pushOn());
		assertEquals(R.drawable.toggle_off_bg, toggleImage(Robolectric.setupActivity(Activity_SetUp.class)));
	}

	/** 切换账号 forgets the login, stops push, closes the screens and opens the login screen. */
	@Test
	public void switchAccountClearsTheLoginAndLoginWorksAgain() {
		logIn("shop01", "123456");
		// The home screen is open too, so switching accounts can be seen to close it.
		Activity main = Robolectric.setupActivity(MainActivity.class);
		Activity setUp = Robolectric.setupActivity(Activity_SetUp.class);
		setUp.findViewById(R.id.bt_change).performClick();
		assertEquals(Activity_Login.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setUp.isFinishing());
		assertTrue(main.isFinishing());
		assertTrue(JPushInterface.isPushStopped(context()));
		// All three saved login values are removed, so a later start cannot log in by itself.
		assertNull(saved(R.string.share_account));
		assertNull(saved(R.string.share_pwd));
		assertNull(saved(R.string.share_shopid));

		// A fresh login restarts push and saves the shop id again.
		assertEquals(MainActivity.class.getName(), logIn("shop01", "123456").getComponent().getClassName());
		assertFalse(JPushInterface.isPushStopped(context()));
		assertEquals("101", saved(R.string.share_shopid));
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() {
		signIn();
		Activity feedback = Robolectric.setupActivity(Activity_FeedBack.class);
		setText(feedback, R.id.et_msg, "收衣后希望能收到短信通知");
		// Twelve characters typed leave 200 - 12 = 188.
		assertEquals("188", text(feedback, R.id.tv_inputnumber));
		feedback.findViewById(R.id.tv_commit).performClick();
		waitFor(() -> "反馈成功！感谢您的建议和帮助！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
	}

	/** 10 to 200 characters of trimmed text; the counter counts what is typed and stops past 200. */
	@Test
	public void feedbackLengthAndCounter() {
		signIn();
		Activity feedback = Robolectric.setupActivity(Activity_FeedBack.class);
		setText(feedback, R.id.et_msg, "  123456789  ");
		// The counter counts all 13 typed characters (200 - 13 = 187), but the trimmed text has
		// only 9, under the minimum.
		assertEquals("187", text(feedback, R.id.tv_inputnumber));
		feedback.findViewById(R.id.tv_commit).performClick();
		assertEquals("反馈内容在10-200字之间", ShadowToast.getTextOfLatestToast());

		setText(feedback, R.id.et_msg, "好".repeat(201));
		// Text over 200 leaves the counter at its previous value, 187.
		assertEquals("187", text(feedback, R.id.tv_inputnumber));
		feedback.findViewById(R.id.tv_commit).performClick();
		assertEquals("反馈内容在10-200字之间", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		// Exactly 200 is accepted: the counter reaches 0, and the screen closes once the server
		// answers.
		setText(feedback, R.id.et_msg, "好".repeat(200));
		assertEquals("0", text(feedback, R.id.tv_inputnumber));
		feedback.findViewById(R.id.tv_commit).performClick();
		waitFor(feedback::isFinishing);
	}

	@Test
	public void aboutUsShowsAndBackCloses() {
		Activity about = Robolectric.setupActivity(Activity_AboutUs.class);
		assertEquals("关于我们", text(about, R.id.tv_titlebar_title));
		about.findViewById(R.id.tv_titlebar_left).performClick();
		assertTrue(about.isFinishing());
	}

	/** Logs in through the login screen; returns the screen it opened, or null after a refusal. */
	static Intent logIn(String account, String password) {
		Activity login = Robolectric.setupActivity(Activity_Login.class);
		setText(login, R.id.et_login_account, account);
		setText(login, R.id.et_login_pwd, password);
		// The toast count is taken before the tap, so a refusal shows as a new toast even when its
		// text equals an earlier one.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.tv_login).performClick();
		// Waits for a started screen or a new toast; peek leaves the intent queued for the next
		// line.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		// Null when only a toast came, that is, after a refusal.
		return shadowOf(login).getNextStartedActivity();
	}

	static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertOpens(Activity from, int row, Class<?> screen) {
		from.findViewById(row).performClick();
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static int toggleImage(Activity setUp) {
		// Robolectric records the resource id a drawable was created from, which is compared with
		// R.drawable ids.
		return shadowOf(((ImageView) setUp.findViewById(R.id.mtoggle)).getDrawable()).getCreatedFromResId();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static boolean pushOn() {
		// An unsaved push state reads as off.
		return SharePrefUtil.getInstance().getBoolean(context(), context().getString(R.string.share_pushstate), false);
	}

	private static String saved(int key) {
		// A null default lets tests assert that a value was removed.
		return SharePrefUtil.getInstance().getString(context(), context().getString(key), null);
	}
}
