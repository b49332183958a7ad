/*
 * Keeps one process-wide index of the album. init must be called with a context before the first
 * getImagesBucketList, because the content resolver it sets is what the queries use. A build runs
 * two MediaStore queries: first the mini thumbnails by image id, then every image newest first,
 * grouped by bucket id. The result replaces bucketList as a whole, so a list handed out earlier
 * keeps its old contents after a refresh.
 */
package com.veldabex.laundry.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.veldabex.laundry.demain.ImageBucket;
import com.veldabex.laundry.demain.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: the device's photos by folder, read from MediaStore. The list is built once and kept,
 * so the same ImageItem stands for the same photo on every visit (the selection compares
 * items).
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private ContentResolver cr;
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	/**
	 * Cleared when init sees a new context, so the next getImagesBucketList call rebuilds even
	 * when refresh is false.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	/**
	 * synchronized makes sure only one instance is ever created when several threads ask at once.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * 初始化. A different context (a new application) drops the list built for the old one.
	 */
	public void init(Context context) {
		// Compared by reference, so calling init again with the same context keeps the list
		// already built.
		if (this.context != context) {
			this.context = context;
			this.cr = context.getContentResolver();
			hasBuildImagesBucketList = false;
		}
	}

	/**
	 * 得到图片集: one ImageBucket per folder, newest photos first; rebuilt when refresh is true
	 * or nothing has been built yet. Empty when the photos cannot be read.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return bucketList;
	}

	private void buildImagesBucketList() {
		Map<String, String> thumbnails = getThumbnail();
		// LinkedHashMap keeps buckets in the order they are first seen. Rows come newest first, so
		// the folder holding the most recent photo comes first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cur = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cur != null) {
			try {
				int idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
				int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameColumn = cur
						.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cur.moveToNext()) {
					String path = cur.getString(dataColumn);
					// Rows without a file path are skipped and counted in no bucket.
					if (path == null) {
						continue;
					}
					String bucketId = cur.getString(bucketIdColumn);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(bucketNameColumn);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imagePath = path;
					// Without a thumbnail of its own the picture stands for its thumbnail.
					String thumbnail = thumbnails.get(cur.getString(idColumn));
					item.thumbnailPath = thumbnail != null ? thumbnail : path;
					bucket.imageList.add(item);
					// For every bucket built here, count equals the size of imageList.
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		// A new list is made even when nothing was read. A denied permission therefore yields an
		// empty list and still marks the build done, and a later call with refresh false does not
		// try again.
		bucketList = new ArrayList<ImageBucket>(buckets.values());
		hasBuildImagesBucketList = true;
	}

	/**
	 * 缩略图: the path of each image's mini thumbnail, by image id.
	 */
	@SuppressWarnings("deprecation")
	private Map<String, String> getThumbnail() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		// Limited to MINI_KIND; if an image id still appears more than once, the last path read
		// wins in the map.
		Cursor cur = query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Thumbnails.KIND + " = ?",
				new String[] { String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND) }, null);
		if (cur != null) {
			try {
				int imageIdColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				while (cur.moveToNext()) {
					String path = cur.getString(dataColumn);
					if (path != null) {
						thumbnails.put(cur.getString(imageIdColumn), path);
					}
				}
			} finally {
				cur.close();
			}
		}
		return thumbnails;
	}

	/**
	 * The query's cursor, or null when there is none or reading photos is not allowed.
	 */
	private Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		try {
			return cr.query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (SecurityException e) {
			return null;
		}
	}
}
