/*
 * Runs as a started service. Each start request downloads one file to update.apk on a background
 * thread and then stops itself with that start id. A missing or empty downloadUrl ends the request
 * at once. Each download overwrites the file left by the previous one.
 */
package com.veldabex.laundry.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @ClassName: UpdateService
 * @Description: 下载新版本安装包的服务，下载地址由extra "downloadUrl"传入
 * 
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String downloadUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
		if (downloadUrl == null || downloadUrl.length() == 0) {
			// stopSelf with the start id ends the service only if no newer start has arrived, so a
			// bad request does not cut short a download that is already running.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The download runs off the main thread; the service stops itself when it ends, whether
		// or not it succeeded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(downloadUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf(startId);
			}
		}).start();
		// Not sticky: if the process is killed during a download, the request is dropped rather
		// than delivered again.
		return START_NOT_STICKY;
	}

	/**
	 * Saves the file as update.apk in the app's external files dir, or in its cache dir when
	 * there is no external storage.
	 */
	private void download(String downloadUrl) throws Exception {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		File file = new File(dir, "update.apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		// Allows 10 s to connect and 20 s for each read; a timeout throws, run logs it, and
		// whatever was written before it stays in the file.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
	}
}
