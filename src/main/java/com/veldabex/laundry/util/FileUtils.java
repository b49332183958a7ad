/*
 * Writes a bitmap to a JPEG file in the app's private storage, found through
 * CommApplication.getInstance, so it works only after the Application has been created.
 */
package com.veldabex.laundry.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.veldabex.laundry.CommApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {
	/**
	 * 保存图片: writes the bitmap as name.jpg (JPEG) into the app's own pictures folder (its
	 * cache folder when there is no external storage) and returns the file's path, or null
	 * when there is no bitmap or it cannot be written.
	 */
	public static String saveBitmap(Bitmap bm, String name) {
		if (bm == null) {
			return null;
		}
		CommApplication app = CommApplication.getInstance();
		File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = app.getCacheDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// A repeated name overwrites the earlier file: calling saveBitmap(bm, "shop1") twice
		// leaves a single shop1.jpg.
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90 out of 100, which keeps the image close to the original at a smaller file
			// size.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
