/*
 * Hashes text to a hex MD5 string.
 */
package com.veldabex.laundry.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtil {
	/**
	 * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits (the request token).
	 */
	public static String digest(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns negative bytes into 0–255 and %02x pads, so each byte is
				// exactly two digits: -1 gives ff, 10 gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
