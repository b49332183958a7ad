/*
 * Tests the shop owner's info screen and the edit screen it opens, each run after signIn in the
 * @Before. openMyInfo builds my info and waits until the server's name shows. openEdit taps the
 * title bar's right button and builds the edit screen from the intent it started. fill writes the
 * three edit fields. A save changes the server's record, and my info shows the change only after
 * it is restarted and has reloaded.
 */
package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veldabex.laundry.activity.Activity_ApplyModification;
import com.veldabex.laundry.activity.Activity_MyInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My info and edit my info. */
public class MyInfoTest extends ServerTest {

	/**
	 * Both screens ask the server for the shop owner's details, so every test needs a signed-in
	 * session.
	 */
	@Before
	public void signedIn() {
		signIn();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** My info once the server's answer shows. */
	private static ActivityController<Activity_MyInfo> openMyInfo() {
		ActivityController<Activity_MyInfo> c = Robolectric.buildActivity(Activity_MyInfo.class).setup();
		// The name waited for is the seed's, so this helper works only while the server still
		// holds the original details.
		waitFor(() -> text(c.get(), R.id.tv_name).equals("王芳"));
		return c;
	}

	/** The edit screen as my info's 申请修改 opens it. */
	private static Activity_ApplyModification openEdit(Activity_MyInfo info) {
		info.findViewById(R.id.tv_titlebar_right).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(Activity_ApplyModification.class.getName(), next.getComponent().getClassName());
		// Building from the started intent gives the edit screen the same extras it would get in
		// the app.
		return Robolectric.buildActivity(Activity_ApplyModification.class, next).setup().get();
	}

	private static void fill(Activity_ApplyModification edit, String name, String phone, String account) {
		((EditText) edit.findViewById(R.id.et_apply_name)).setText(name);
		((EditText) edit.findViewById(R.id.et_apply_phone)).setText(phone);
		((EditText) edit.findViewById(R.id.et_apply_paynumber)).setText(account);
	}

	@Test
	public void myInfoShowsTheServersDetailsAndOpensTheEditScreenWithThem() {
		Activity_MyInfo info = openMyInfo().get();
		assertEquals("shop01", text(info, R.id.tv_account_number));
		assertEquals("13800138000", text(info, R.id.tv_phone));
		assertEquals("6222020200112233445", text(info, R.id.tv_pay_acconut));

		Activity_ApplyModification edit = openEdit(info);
		assertEquals("王芳", text(edit, R.id.et_apply_name));
		assertEquals("13800138000", text(edit, R.id.et_apply_phone));
		assertEquals("6222020200112233445", text(edit, R.id.et_apply_paynumber));
	}

	@Test
	public void editMyInfoSavesOnTheServerAndMyInfoShowsItOnReturn() {
		ActivityController<Activity_MyInfo> info = openMyInfo();
		Activity_ApplyModification edit = openEdit(info.get());
		// My info is paused and stopped while the edit screen is in front, so the later restart
		// makes it fetch again.
		info.pause().stop();
		fill(edit, "王小芳", "13912340000", "6222000011112222");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		// The save goes through the server, so the test waits for the edit screen to finish itself
		// before it checks the success toast.
		waitFor(edit::isFinishing);
		assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());

		// The edited name appears only once the reload that follows the restart has been answered.
		info.restart().start().resume();
		waitFor(() -> text(info.get(), R.id.tv_name).equals("王小芳"));
		assertEquals("13912340000", text(info.get(), R.id.tv_phone));
		assertEquals("6222000011112222", text(info.get(), R.id.tv_pay_acconut));
	}

	/** Each check refuses with its toast, in the order name, phone, phone format, account. */
	@Test
	public void editMyInfoChecksItsFieldsInOrder() {
		Activity_ApplyModification edit = openEdit(openMyInfo().get());
		// Each row holds the name, phone, account and expected toast, and each row passes one more
		// check than the row before it. The third row has eleven digits but starts with 12, and it
		// is still refused as badly formatted, so the phone check looks at more than length.
		String[][] cases = {
				{ "", "", "", "姓名不能为空" },
				{ "王芳", "", "", "手机号码不能为空" },
				{ "王芳", "12800138000", "", "手机号不符合格式" },
				{ "王芳", "13800138000", "", "结算账号不能为空" } };
		for (String[] c : cases) {
			fill(edit, c[0], c[1], c[2]);
			edit.findViewById(R.id.tv_titlebar_right).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No case got past the checks, so the edit screen never finished.
		assertFalse(edit.isFinishing());

		// Nothing was sent: the server still holds the seed's details.
		Activity_MyInfo again = openMyInfo().get();
		assertEquals("6222020200112233445", text(again, R.id.tv_pay_acconut));
	}
}
