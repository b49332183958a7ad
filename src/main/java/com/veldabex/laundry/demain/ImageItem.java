/*
 * Holds one picture for the album, camera and server flows. Its getters turn a local file or a
 * kept bitmap into a Bitmap at small or full size.
 */
package com.veldabex.laundry.demain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldabex.laundry.util.PictureUtil;

import java.io.Serializable;

/**
 * 一张图片. A picture from the album has imagePath (and thumbnailPath), one taken with the
 * camera has a bitmap (saved to a file, which becomes its imagePath), one from the server has
 * url and uploadImageId and no imagePath.
 */
public class ImageItem implements Serializable {
	public String url;//服务器图片地址
	public String uploadImageId;//服务器图片ID
	public String imagePath;//本地图片路径
	public String thumbnailPath;//缩略图路径
	/**
	 * transient, so an item that has been serialized and read back keeps its paths and url but
	 * loses the bitmap; getBitmap then falls back to imagePath.
	 */
	private transient Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * The bitmap set with setBitmap, else imagePath decoded at a small size (not kept); null when
	 * there is neither.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			return PictureUtil.getSmallBitmap(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * imagePath decoded at full size, or the bitmap set with setBitmap when that fails.
	 */
	public Bitmap getNormalBitmap() {
		Bitmap normal = null;
		if (imagePath != null) {
			// decodeFile gives null for a missing or unreadable file, which makes the method fall
			// back to the kept bitmap.
			normal = BitmapFactory.decodeFile(imagePath);
		}
		return normal != null ? normal : bitmap;
	}
}
