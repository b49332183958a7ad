/*
 * Thin wrapper over the shared Universal Image Loader, which must be initialised before loadImage
 * is called, as CommApplication.onCreate does. Instances hold no state of their own.
 */
package com.veldabex.laundry.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载, through Universal Image Loader (set up by CommApplication).
 */
public class ImageLoaderUtils {

	public static ImageLoaderUtils newInstance() {
		return new ImageLoaderUtils();
	}

	/**
	 * Shows the picture at url (http://, file://, drawable://) in the ImageView.
	 */
	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
