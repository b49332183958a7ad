/*
 * Tests the splash screen's version check and automatic login against the server, whose newest and
 * oldest versions a test can set before starting the splash. next waits for a started screen and
 * takes it off the queue, so successive calls read started screens in order, and dialog waits for
 * the version alert. logInOnLoginScreen goes through the login screen so a saved login exists for
 * the automatic-login tests.
 */
package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.veldabex.laundry.activity.Activity_Login;
import com.veldabex.laundry.activity.Activity_Splash;
import com.veldabex.laundry.util.AESUtil;
import com.veldabex.laundry.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and version check, with its version and automatic-login branches. */
public class StartTest extends ServerTest {

	/**
	 * The page that the download button opens.
	 */
	private static final String DOWNLOAD = "http://www.laundry-shop.example/page/download.html";

	@Test
	public void newestVersionWithoutSavedLoginOpensLogin() {
		Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
		assertEquals(Activity_Login.class.getName(), next(splash).getComponent().getClassName());
		// No alert at all when the app is the newest version.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void olderAllowedVersionOffersDownloadAndGoesOnEitherWay() {
		// A newer version than the app's, with no oldest version set, makes the update optional.
		server.setNewestVersion("1.2.0");
		Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
		AlertDialog dialog = dialog();
		assertEquals("当前有新版本，是否更新?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the latest start first: the login screen, after the download page
		assertEquals(Activity_Login.class.getName(), next(splash).getComponent().getClassName());
		Intent download = next(splash);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(DOWNLOAD, download.getDataString());

		// Clears the recorded alert, so dialog waits for the new splash's own alert instead of
		// returning the old one.
		ShadowAlertDialog.reset();
		splash = Robolectric.setupActivity(Activity_Splash.class);
		// Declining the update still leads to the login screen.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(Activity_Login.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void olderNotAllowedVersionOnlyOffersDownload() {
		server.setNewestVersion("1.2.0");
		// With the oldest allowed version above the app's, only the download is offered.
		server.setOldestVersion("1.2.0");
		Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
		AlertDialog dialog = dialog();
		assertEquals("当前版本过低，无法正常使用，请下载新版", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(DOWNLOAD, next(splash).getDataString());
		// Nothing else starts after the download page, so the app does not go on.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** A version check that gets no answer (server unreachable) goes on to the login screen. */
	@Test
	public void failedVersionCheckGoesOn() {
		// The proxy still points at the stopped server's port, so the version request fails.
		server.stop();
		Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
		assertEquals(Activity_Login.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void savedLoginLogsInByItselfAndOpensHome() {
		logInOnLoginScreen();
		// Cleared, so the next assertion shows that the automatic login set the shop id again.
		CommApplication.getInstance().shopId = null;
		Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		assertEquals("101", CommApplication.getInstance().shopId);
	}

	@Test
	public void refusedSavedLoginOpensLoginWithServerMessage() {
		logInOnLoginScreen();
		// the password was changed elsewhere since this device saved it
		CommApplication app = CommApplication.getInstance();
		// A different password, encrypted with the app's aes_key resource, is saved as the login's
		// password; the server refuses it.
		SharePrefUtil.getInstance().saveString(app, app.getString(R.string.share_pwd),
				AESUtil.encrypt(app.getString(R.string.aes_key), "654321"));
		Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
		assertEquals(Activity_Login.class.getName(), next(splash).getComponent().getClassName());
		// The toast carries the server's refusal message.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	/** The user's login on the login screen, which saves it for the next start. */
	private void logInOnLoginScreen() {
		Activity_Login login = Robolectric.setupActivity(Activity_Login.class);
		((EditText) login.findViewById(R.id.et_login_account)).setText("shop01");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.tv_login).performClick();
		// Reaching the home screen shows the login succeeded and was saved for the next start.
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	private static AlertDialog dialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The next activity the screen started, once there is one. */
	static Intent next(android.app.Activity activity) {
		// Polls with peek so the intent stays queued until it is taken.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
