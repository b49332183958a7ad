/*
 * Tests the shop screen and its edit screen: the shown details, the hour, region and label
 * pickers, the order of the field checks and the picture upload. The @Before clears PictureUtil's
 * two static bitmap lists, because they outlive each activity and pictures from one test would
 * otherwise carry into the next. The helpers chain together: openEditShop opens my shop, taps the
 * title bar and builds the edit screen from the started intent. takePhoto answers the grid's add
 * cell through the camera, and submit confirms the submit dialog. pictureSizes and labels read
 * back what my shop shows after it reloads from the server.
 */
package com.veldabex.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldabex.laundry.activity.Activity_MyShop;
import com.veldabex.laundry.activity.Activity_MyShopDetail;
import com.veldabex.laundry.activity.Activity_ShowImage;
import com.veldabex.laundry.util.PictureUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My shop and edit shop. */
public class MyShopTest extends ServerTest {

	@Before
	public void signedIn() {
		signIn();
		// takePhoto relies on tempSelectBitmap starting empty, because its size is the position of
		// the add cell.
		PictureUtil.tempSelectBitmap.clear();
		PictureUtil.oldertempSelectBitmap.clear();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** My shop once the server's answer shows. */
	static Activity_MyShop openMyShop() {
		Activity_MyShop shop = Robolectric.buildActivity(Activity_MyShop.class).setup().get();
		// The pager's adapter is set only once the shop's answer has arrived, so its presence
		// means the screen has loaded.
		waitFor(() -> ((ViewPager) shop.findViewById(R.id.viewpager_clothe_detail)).getAdapter() != null);
		return shop;
	}

	/** Edit shop as my shop's 申请修改 opens it. */
	static Activity_MyShopDetail openEditShop() {
		Activity_MyShop shop = openMyShop();
		shop.findViewById(R.id.tv_titlebar_right).performClick();
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(Activity_MyShopDetail.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Activity_MyShopDetail.class, next).setup().get();
	}

	static void tapCell(AdapterView<?> grid, int position) {
		// Idling the main looper first lets the grid lay out its children, so getChildAt returns a
		// cell rather than null.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	static Bitmap picture(int width, int height, int color) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		return bm;
	}

	/** The camera answers the grid's add cell with a preview bitmap. */
	static void takePhoto(Activity_MyShopDetail edit, Bitmap photo) {
		GridView grid = (GridView) edit.findViewById(R.id.gridViedw_shop_pic);
		// The add cell sits right after the selected pictures, so its position equals the number
		// already selected.
		tapCell(grid, PictureUtil.tempSelectBitmap.size());
		// The first entry of the source dialog starts the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_first).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// receiveResult hands the camera's reply to the activity's result handler, with the
		// preview bitmap in the "data" extra where an image capture returns it.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	/** 提交, then 是 in 是否提交店铺信息. */
	static void submit(Activity_MyShopDetail edit) {
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The title is checked so that the tv_yes clicked next belongs to the submit dialog and
		// not to some other one.
		assertEquals("是否提交店铺信息", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
		ask.findViewById(R.id.tv_yes).performClick();
	}

	/**
	 * The pictures of the pager's pages from fromPage to the last (at most one further, as the
	 * pager keeps one page either side), as width x height, once each has loaded from the server.
	 */
	static List<String> pictureSizes(Activity_MyShop shop, int fromPage) {
		ViewPager pager = (ViewPager) shop.findViewById(R.id.viewpager_clothe_detail);
		// The pager jumps without animation, so the pages around fromPage are created at once.
		pager.setCurrentItem(fromPage, false);
		List<String> sizes = new ArrayList<String>();
		waitFor(() -> {
			sizes.clear();
			List<View> pages = new ArrayList<View>();
			for (int i = 0; i < pager.getChildCount(); i++) {
				pages.add(pager.getChildAt(i));
			}
			// A pager's child order need not match page order, so the pages are sorted by their
			// left edge.
			pages.sort((a, b) -> a.getLeft() - b.getLeft());
			for (View page : pages) {
				Drawable d = ((ImageView) page).getDrawable();
				// A page with no drawable has not loaded its picture yet, so the whole read is
				// repeated on the next check.
				if (d == null) {
					return false;
				}
				Bitmap bm = ((BitmapDrawable) d).getBitmap();
				sizes.add(bm.getWidth() + "x" + bm.getHeight());
			}
			return true;
		});
		// Only the last count minus fromPage sizes are kept. For example, with three pages and
		// fromPage 2 the pager holds pages 1 and 2, and keeping 3 - 2 = 1 size leaves page 2's
		// alone.
		return sizes.subList(sizes.size() - (pager.getAdapter().getCount() - fromPage), sizes.size());
	}

	static List<String> labels(Activity a, int gridId) {
		GridView grid = (GridView) a.findViewById(gridId);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is bound fresh from the adapter, and cells whose label view is not visible
			// are left out of the list.
			TextView tv = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_clothe_detail_labletext);
			if (tv.getVisibility() == View.VISIBLE) {
				labels.add(tv.getText().toString());
			}
		}
		return labels;
	}

	@Test
	public void myShopShowsTheShopAndOpensTheEditScreenWithIt() {
		Activity_MyShop shop = openMyShop();
		assertEquals("青松洗衣店", text(shop, R.id.tv_clothe_detail_laundryName));
		assertEquals("9:00~20:00", text(shop, R.id.tv_clothe_detail_business_time));
		assertEquals("科技园南路18号青松大厦1楼", text(shop, R.id.tv_clothe_detail_address));
		assertEquals("0755-26881234", text(shop, R.id.tv_clothe_detail_phone_number));
		assertEquals("本店专业干洗水洗十余年，衣物分类清洗，当天收衣次日可取。", text(shop, R.id.tv_clothe_detail_laundryContent));
		assertEquals("新店开业满30币减5币", text(shop, R.id.tv_activity));
		assertEquals(List.of("干洗", "水洗", "熨烫", "上门取送"), labels(shop, R.id.gridViedw_clothe_detail_lable));
		assertEquals(List.of("320x200"), pictureSizes(shop, 2));

		shop.findViewById(R.id.tv_titlebar_right).performClick();
		Activity_MyShopDetail edit = Robolectric.buildActivity(Activity_MyShopDetail.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		assertEquals("青松洗衣店", text(edit, R.id.et_shopname));
		assertEquals("9:00", text(edit, R.id.tv_starttime));
		assertEquals("20:00", text(edit, R.id.tv_endtime));
		assertEquals("广东省 深圳市 南山区", text(edit, R.id.tv_shop_city));
		assertEquals(List.of("干洗", "水洗", "熨烫", "上门取送"), labels(edit, R.id.gridViedw_shop_des));
		assertEquals(4, ((GridView) edit.findViewById(R.id.gridViedw_shop_pic)).getAdapter().getCount());
	}

	/** 申请修改 when the shop could not load (server unreachable) opens nothing. */
	@Test
	public void editWithoutALoadedShopOpensNothing() {
		// Stopping the server makes the shop request fail. Waiting for the toast that follows
		// ensures the failure has been handled before the title button is tapped.
		server.stop();
		Activity_MyShop shop = Robolectric.setupActivity(Activity_MyShop.class);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		shop.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals(null, shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void editShopSavesTheShopWithANewPictureAndMyShopShowsIt() {
		Activity_MyShopDetail edit = openEditShop();
		((EditText) edit.findViewById(R.id.et_shopname)).setText("青松洗衣店南山店");
		edit.findViewById(R.id.tv_starttime).performClick();
		// The start-time picker is a popup window, found as the application's latest popup.
		PopupWindow hours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView slots = (ListView) hours.getContentView().findViewById(R.id.lv);
		// The second slot is picked; it shows later as the 10:00 start in the business hours.
		tapCell(slots, 1);
		hours.getContentView().findViewById(R.id.bt_commit).performClick();
		edit.findViewById(R.id.tv_shop_city).performClick();
		// The region picker opens province, city and district lists one after another, each click
		// opening the next; items 1, 0 and 0 give the region checked below.
		for (int item : new int[] { 1, 0, 0 }) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		assertEquals("浙江省 杭州市 西湖区", text(edit, R.id.tv_shop_city));
		// The new photo is appended after the shop's existing picture.
		takePhoto(edit, picture(96, 64, Color.RED));
		submit(edit);
		waitFor(edit::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		Activity_MyShop shop = openMyShop();
		assertEquals("青松洗衣店南山店", text(shop, R.id.tv_clothe_detail_laundryName));
		assertEquals("10:00~20:00", text(shop, R.id.tv_clothe_detail_business_time));
		// The saved photo comes back from the server at its own 96x64 size, after the seed's
		// picture.
		assertEquals(List.of("320x200", "96x64"), pictureSizes(shop, 2));
		shop.findViewById(R.id.tv_titlebar_right).performClick();
		Intent next = shadowOf(shop).getNextStartedActivity();
		// The region reaches the edit screen through the city extra of the intent my shop starts,
		// so the new region was saved on the server.
		assertEquals("浙江省 杭州市 西湖区", next.getStringExtra("city"));
	}

	/** 否 sends nothing; then name, phone and an introduction of 1 to 10 characters are refused in that order. */
	@Test
	public void editShopChecksNamePhoneAndIntroductionLength() {
		Activity_MyShopDetail edit = openEditShop();
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		// Choosing 否 closes the dialog without checking or sending anything, so no toast appears.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		EditText name = (EditText) edit.findViewById(R.id.et_shopname);
		EditText phone = (EditText) edit.findViewById(R.id.et_shop_phone);
		EditText intro = (EditText) edit.findViewById(R.id.et_condition_msg);
		// All three fields start invalid, so each submit reports only the first check that fails:
		// name, then phone, then introduction.
		name.setText(" ");
		phone.setText("");
		intro.setText("一二三四五六七八九十");
		submit(edit);
		assertEquals("请输入店铺名", ShadowToast.getTextOfLatestToast());
		name.setText("青松洗衣店");
		submit(edit);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("0755-26880000");
		submit(edit);
		// Ten characters are refused here and eleven are accepted below.
		assertEquals("内容不能少于10个字", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		intro.setText("一二三四五六七八九十一");
		submit(edit);
		waitFor(edit::isFinishing);
		Activity_MyShop shop = openMyShop();
		assertEquals("一二三四五六七八九十一", text(shop, R.id.tv_clothe_detail_laundryContent));
		assertEquals("0755-26880000", text(shop, R.id.tv_clothe_detail_phone_number));
	}

	/** Each list of the address picker follows the choice before it; cancelling one keeps the region. */
	@Test
	public void regionPickerListsFollowTheChoiceAndCancelKeepsTheRegion() {
		Activity_MyShopDetail edit = openEditShop();
		edit.findViewById(R.id.tv_shop_city).performClick();
		// The third province is picked; the city list that opens next, and then that city's
		// district list, must belong to the choice made before each.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("苏州市", shadowOf(cities).getItems()[1].toString());
		shadowOf(cities).clickOnItem(1);
		AlertDialog districts = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("姑苏区", shadowOf(districts).getItems()[0].toString());
		// Cancelling the district list keeps the region text as the seed has it.
		districts.cancel();
		assertEquals("广东省 深圳市 南山区", text(edit, R.id.tv_shop_city));
	}

	/** The label dialog starts from the shop's labels; 确定 keeps the checked ones, which are saved. */
	@Test
	public void labelDialogChoiceIsShownAndSaved() {
		Activity_MyShopDetail edit = openEditShop();
		GridView shopLabels = (GridView) edit.findViewById(R.id.gridViedw_shop_des);
		shadowOf(Looper.getMainLooper()).idle();
		// The looper is idled so the grid has children; the icon in its fifth cell opens the
		// dialog with all eight labels.
		shopLabels.getChildAt(4).findViewById(R.id.iv_clothe_detail).performClick();
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView all = (GridView) dialog.findViewById(R.id.gv_dialog_show);
		assertEquals(8, all.getAdapter().getCount());
		// Cells toggle, and the shop's labels start checked. Cell 0 drops the shop's first label,
		// and cells 4 and 7 add the two new ones seen below.
		tapCell(all, 0);
		tapCell(all, 4);
		tapCell(all, 7);
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals(List.of("水洗", "熨烫", "上门取送", "皮具护理", "24小时营业"), labels(edit, R.id.gridViedw_shop_des));

		submit(edit);
		waitFor(edit::isFinishing);
		assertEquals(List.of("水洗", "熨烫", "上门取送", "皮具护理", "24小时营业"),
				labels(openMyShop(), R.id.gridViedw_clothe_detail_lable));
	}

	/** Pictures go up one by one in grid order: a deleted one's id goes, kept ones keep theirs, new ones get new ids. */
	@Test
	public void uploadQueueKeepsTheGridsOrder() {
		// The 48x80 picture given to PhotosTest.devicePhotos is the one picked below through
		// selectDevicePhotos.
		PhotosTest.devicePhotos(picture(48, 80, Color.BLUE));
		Activity_MyShopDetail edit = openEditShop();
		GridView grid = (GridView) edit.findViewById(R.id.gridViedw_shop_pic);
		// Tapping the first picture opens it in Activity_ShowImage; that screen's title bar button
		// takes it out of the selection.
		tapCell(grid, 0);
		Intent show = shadowOf(edit).getNextStartedActivity();
		assertEquals(Activity_ShowImage.class.getName(), show.getComponent().getClassName());
		Activity_ShowImage viewer = Robolectric.buildActivity(Activity_ShowImage.class, show).setup().get();
		viewer.findViewById(R.id.tv_titlebar_right).performClick();
		takePhoto(edit, picture(96, 64, Color.RED));
		PhotosTest.selectDevicePhotos(edit, 0);
		submit(edit);
		waitFor(edit::isFinishing);

		Activity_MyShop shop = openMyShop();
		// The seed's picture is gone, and the camera photo and the device picture remain in the
		// order they were added.
		assertEquals(List.of("96x64", "48x80"), pictureSizes(shop, 2));
		shop.findViewById(R.id.tv_titlebar_right).performClick();
		String[] ids = shadowOf(shop).getNextStartedActivity().getStringArrayExtra("imageId");
		assertEquals(List.of("2", "3", "4", "5"), List.of(ids));
	}
}
