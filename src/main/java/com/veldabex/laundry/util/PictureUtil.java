/*
 * Shrinks pictures for display and upload, and keeps the photo screens' picture selection in two
 * static lists that every screen reads and changes. getSmallBitmap decodes a file in two passes:
 * the first reads only the size, and the second decodes pixels sampled down by
 * calculateInSampleSize. getsque and small work on bitmaps that are already in memory.
 */
package com.veldabex.laundry.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldabex.laundry.demain.ImageItem;

import java.util.ArrayList;

/**
 * 图片工具, and the picture selection the photo screens share.
 */
public class PictureUtil {
	/**
	 * 当前选中的图片, in grid order.
	 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/**
	 * The selection as it was on entering the album screen, restored when it is left with back.
	 */
	public static ArrayList<ImageItem> oldertempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 480x800 is the least size getSmallBitmap keeps: the sample size doubles only while both
	 * sides stay at or above it.
	 */
	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;
	/**
	 * The longest side small() lets through; a larger bitmap is scaled down to this.
	 */
	private static final int SMALL_MAX_SIDE = 800;

	/**
	 * 裁成正方形: the centre square of the bitmap; null for null.
	 */
	public static Bitmap getsque(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// Example: a 600x400 bitmap gives side 400 and offsets x (600-400)/2=100 and y 0, so the
		// middle 400x400 is cut out.
		return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
	}

	/**
	 * 根据路径获得压缩后的图片: the file decoded at about 480x800 or less; null when it cannot be
	 * decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight; it allocates no pixels and returns no
		// bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
		// The flag must be cleared, or the second decodeFile would again return only the bounds.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 缩小图片 for upload: scaled so its longer side is at most 800 pixels; a smaller bitmap is
	 * returned as it is.
	 */
	public static Bitmap small(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longer = Math.max(width, height);
		if (longer <= SMALL_MAX_SIDE) {
			return bitmap;
		}
		// Example: 1600x1200 gives scale 800/1600=0.5 and a 800x600 result; max(1, …) keeps a very
		// thin side from rounding to 0.
		float scale = (float) SMALL_MAX_SIDE / longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}

	/**
	 * The largest power of two that keeps the decoded picture at least reqWidth x reqHeight.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Example: 3000x4000 gives halves 1500 and 2000; sizes 1 and 2 pass the loop test
		// (2000/2=1000≥800, 1500/2=750≥480), size 4 fails (2000/4=500), so the result is 4 and the
		// decode is 750x1000. A picture already within 480x800 keeps 1.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
