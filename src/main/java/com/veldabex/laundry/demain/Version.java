/*
 * Holds the version number the server reports; Gson fills versionCode from the reply.
 */
package com.veldabex.laundry.demain;

/**
 * 服务器返回的版本信息, read with Gson.
 */
public class Version {
	private int versionCode;

	public int getVersionCode() {
		return versionCode;
	}
}
