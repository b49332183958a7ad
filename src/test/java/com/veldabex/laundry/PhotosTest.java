/*
 * Tests the edit-shop picture grid, the photo selection screen and the picture viewer, which all
 * work on the static lists PictureUtil.tempSelectBitmap and oldertempSelectBitmap; signedIn clears
 * both before each test. devicePhotos writes bitmaps as JPEG files and registers DeviceMedia under
 * the MediaStore authority, so the app's image queries find them. openSelectPhoto, toggle and
 * selectDevicePhotos then drive the selection, while openViewer and shownColor check what the
 * viewer shows. Colors are compared with a tolerance because JPEG compression shifts them.
 */
package com.veldabex.laundry;

import static com.veldabex.laundry.MyShopTest.openEditShop;
import static com.veldabex.laundry.MyShopTest.picture;
import static com.veldabex.laundry.MyShopTest.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldabex.laundry.activity.Activity_MyShopDetail;
import com.veldabex.laundry.activity.Activity_SelectPhoto;
import com.veldabex.laundry.activity.Activity_ShowImage;
import com.veldabex.laundry.demain.ImageItem;
import com.veldabex.laundry.util.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Select photos and view pictures, and the pictures of edit shop. */
public class PhotosTest extends ServerTest {

	/** The device's MediaStore images: one folder of the photos devicePhotos wrote, no thumbnails. */
	public static class DeviceMedia extends ContentProvider {
		/**
		 * Absolute paths of the written files; the photo at index i has _ID i+1. Static so
		 * devicePhotos can fill it before the provider instance exists.
		 */
		static final List<String> photos = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the columns the app asked for, in its order.
			MatrixCursor cursor = new MatrixCursor(projection);
			// A thumbnails URI ends the loop before its first pass and gets an empty cursor, so
			// the app finds no thumbnails.
			for (int i = 0; i < photos.size() && !uri.getPath().contains("thumbnails"); i++) {
				String id = String.valueOf(i + 1);
				// A URI ending in a number asks for one photo, and only the row with that _ID is
				// kept; for example .../1 returns just the first photo, while other URIs return
				// all.
				if (uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals(id)) {
					continue;
				}
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					// All photos sit in one bucket, id "1" named "Camera"; any other requested
					// column, such as the file path, gets the path.
					switch (projection[c]) {
					case MediaStore.Images.Media._ID:
						row[c] = id;
						break;
					case MediaStore.Images.Media.BUCKET_ID:
						row[c] = "1";
						break;
					case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
						row[c] = "Camera";
						break;
					default:
						row[c] = photos.get(i);
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts the photos on the device as JPEG files listed in its MediaStore. */
	static void devicePhotos(Bitmap... photos) {
		// The list is static, so the previous test's photos are dropped first.
		DeviceMedia.photos.clear();
		for (Bitmap photo : photos) {
			// The name uses the size before the add, so the files become DCIM0.jpg, DCIM1.jpg and
			// so on in the app cache.
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(),
					"DCIM" + DeviceMedia.photos.size() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} catch (IOException e) {
				// A failed write fails the test at once rather than leaving a photo missing from
				// the list.
				throw new AssertionError(e);
			}
			DeviceMedia.photos.add(file.getAbsolutePath());
		}
		// Registered after the list is complete, so every query sees all the photos.
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
	}

	/** The photo selection as edit shop's add cell and 相册 open it. */
	static Activity_SelectPhoto openSelectPhoto(Activity_MyShopDetail edit) {
		// The add cell follows the current pictures, so its position is the list size; with three
		// pictures it is position 3.
		tapCell((GridView) edit.findViewById(R.id.gridViedw_shop_pic), PictureUtil.tempSelectBitmap.size());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_second).performClick();
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(Activity_SelectPhoto.class.getName(), next.getComponent().getClassName());
		// Built from the exact intent edit sent, so any extras it set carry over to the selection
		// screen.
		return Robolectric.buildActivity(Activity_SelectPhoto.class, next).setup().get();
	}

	static ToggleButton toggle(Activity_SelectPhoto select, int position) {
		GridView grid = (GridView) select.findViewById(R.id.myGrid);
		// Scrolling there and idling the looper makes the grid lay out that cell; getChildAt
		// counts only visible children, hence the subtraction of the first visible position.
		grid.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return (ToggleButton) grid.getChildAt(position - grid.getFirstVisiblePosition())
				.findViewById(R.id.toggle_button);
	}

	/** Taps the device photos at the positions in the photo selection and saves. */
	static void selectDevicePhotos(Activity_MyShopDetail edit, int... positions) {
		// Each click toggles one photo; clicking a chosen photo again lets it go.
		Activity_SelectPhoto select = openSelectPhoto(edit);
		for (int position : positions) {
			toggle(select, position).performClick();
		}
		// The right title button saves the choice and must close the screen.
		select.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(select.isFinishing());
	}

	static Activity_ShowImage openViewer(Activity_MyShopDetail edit, int position) {
		tapCell((GridView) edit.findViewById(R.id.gridViedw_shop_pic), position);
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(Activity_ShowImage.class.getName(), next.getComponent().getClassName());
		// The viewer is told which picture to show first through the "position" extra.
		assertEquals(position, next.getIntExtra("position", -1));
		return Robolectric.buildActivity(Activity_ShowImage.class, next).setup().get();
	}

	/**
	 * Upload ids of the grid's pictures in list order, used to see which picture a deletion
	 * removed.
	 */
	static List<String> gridIds() {
		List<String> ids = new ArrayList<String>();
		for (ImageItem item : PictureUtil.tempSelectBitmap) {
			ids.add(item.uploadImageId);
		}
		return ids;
	}

	/** The color in the middle of the current item's page, once all the viewer's pages have loaded. */
	static int shownColor(ViewPager pager) {
		// Every page must have a drawable and no pending image load, so a placeholder or an old
		// image is never read.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView page = (ImageView) pager.getChildAt(i);
				if (page.getDrawable() == null || ImageLoader.getInstance().getLoadingUriForView(page) != null) {
					return false;
				}
			}
			return true;
		});
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Children are not kept in page order, so the shown page is found by its left edge:
			// item 1 in a 480-wide pager starts at 480.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				Bitmap bm = ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap();
				// The mask drops alpha, leaving the plain RGB value that assertColor compares.
				return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2) & 0xffffff;
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The JPEG's color is the seed's within a few steps a channel. */
	static void assertColor(int expected, int actual) {
		// Checks the blue, green and red bytes in turn; each may differ by at most 15, so 0x58
		// against 0x60 (8 apart) passes.
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(String.format("%06x is not %06x", actual, expected),
					Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 16);
		}
	}

	@Before
	public void signedIn() {
		signIn();
		// The lists are static and outlive a test, so clearing them leaves only what openEditShop
		// loads.
		PictureUtil.tempSelectBitmap.clear();
		PictureUtil.oldertempSelectBitmap.clear();
	}

	@Test
	public void selectPhotosKeepsTheChoiceOnSaveAndRestoresItOnBack() {
		devicePhotos(picture(40, 30, Color.RED), picture(30, 40, Color.GREEN), picture(50, 50, Color.BLUE));
		Activity_MyShopDetail edit = openEditShop();
		// Chooses the first and third device photos.
		selectDevicePhotos(edit, 0, 2);
		GridView grid = (GridView) edit.findViewById(R.id.gridViedw_shop_pic);
		// Five pictures plus the add cell; index 4 holds the second photo chosen.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(DeviceMedia.photos.get(2), PictureUtil.tempSelectBitmap.get(4).imagePath);

		Activity_SelectPhoto select = openSelectPhoto(edit);
		// All three device photos are offered again.
		assertEquals(3, ((GridView) select.findViewById(R.id.myGrid)).getAdapter().getCount());
		// Reopening shows the saved choice checked.
		assertTrue(toggle(select, 0).isChecked());
		assertFalse(toggle(select, 1).isChecked());
		// A check adds to the shared list at once, before any save, making six.
		toggle(select, 1).performClick();
		assertEquals(6, PictureUtil.tempSelectBitmap.size());
		// The left button drops what was checked since the last save, back to five; the grid is
		// unchanged.
		select.findViewById(R.id.tv_titlebar_left).performClick();
		assertEquals(5, PictureUtil.tempSelectBitmap.size());
		assertEquals(6, grid.getAdapter().getCount());
	}

	/** Six pictures at most: a seventh is refused with 超出可选图片张数, a chosen one can still be let go. */
	@Test
	public void selectPhotosStopsAtSixPictures() {
		devicePhotos(picture(40, 30, Color.RED), picture(30, 40, Color.GREEN), picture(50, 50, Color.BLUE),
				picture(20, 20, Color.BLACK));
		Activity_MyShopDetail edit = openEditShop();
		Activity_SelectPhoto select = openSelectPhoto(edit);
		for (int i = 0; i < 3; i++) {
			toggle(select, i).performClick();
		}
		// This would be the seventh picture.
		toggle(select, 3).performClick();
		assertEquals("超出可选图片张数", ShadowToast.getTextOfLatestToast());
		assertFalse(toggle(select, 3).isChecked());
		// Letting a chosen photo go frees a place.
		toggle(select, 2).performClick();
		assertEquals(5, PictureUtil.tempSelectBitmap.size());
		// The fourth photo now fits as the sixth picture before saving.
		toggle(select, 3).performClick();
		select.findViewById(R.id.tv_titlebar_right).performClick();

		// Six pictures fill the grid: its last cell is a picture, not the add cell.
		assertEquals(6, ((GridView) edit.findViewById(R.id.gridViedw_shop_pic)).getAdapter().getCount());
		// Position 5 opens the viewer, not the selection, so that cell holds a picture; openViewer
		// asserts the started screen.
		openViewer(edit, 5);
	}

	@Test
	public void viewPicturesShowsTheChosenOnesAndDeletesTheOneShown() {
		Activity_MyShopDetail edit = openEditShop();
		// Opens on the second of the three pictures openEditShop loads.
		Activity_ShowImage viewer = openViewer(edit, 1);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager_gallery);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertColor(0x58a65c, shownColor(pager));
		// The right title button deletes the shown picture from the pager and from the shared
		// list.
		viewer.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals(2, pager.getAdapter().getCount());
		// The middle picture's id is gone; the first and last keep their order.
		assertEquals(List.of("1", "3"), gridIds());
		// The next picture takes the deleted one's place.
		assertColor(0xe0a33a, shownColor(pager));
		// Two pictures plus the add cell.
		assertEquals(3, ((GridView) edit.findViewById(R.id.gridViedw_shop_pic)).getAdapter().getCount());
	}

	/** 删除 on the last page moves to the one before, and deleting the only picture closes the viewer. */
	@Test
	public void deleteFromTheLastPageThenTheOnlyPicture() {
		// Starts on the last of the three pictures.
		Activity_ShowImage viewer = openViewer(openEditShop(), 2);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager_gallery);
		View delete = viewer.findViewById(R.id.tv_titlebar_right);
		delete.performClick();
		// Deleting the last page moves to the one before it.
		assertEquals(1, pager.getCurrentItem());
		delete.performClick();
		// Index 1 is again the last page, so this deletion leaves only the first picture.
		assertEquals(List.of("1"), gridIds());
		// Deleting the only picture empties the list and finishes the viewer.
		delete.performClick();
		assertTrue(PictureUtil.tempSelectBitmap.isEmpty());
		assertTrue(viewer.isFinishing());
	}

	/** The shop's head picture from the camera or the gallery shows cut square. */
	@Test
	public void headPictureFromCameraAndGalleryShowsSquare() {
		devicePhotos(picture(60, 40, Color.RED));
		Activity_MyShopDetail edit = openEditShop();
		ImageView head = (ImageView) edit.findViewById(R.id.iv_addimg);

		head.performClick();
		// The first dialog entry opens the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_first).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns a 30 by 50 bitmap in "data"; cut square to its shorter side, it is 30
		// high.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(30, 50, Color.BLUE)));
		assertEquals(30, ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight());

		head.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_second).performClick();
		Intent gallery = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result points at photo 1 of DeviceMedia, the 60 by 40 one, which cut square
		// is 40 wide.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(gallery.getData(), "1")));
		assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		// The head picture stays out of the grid list, which keeps its three pictures.
		assertEquals(3, PictureUtil.tempSelectBitmap.size());
	}
}
