/*
 * Turns text into Base64 cipher text and back, with a fresh random IV for each encryption, so the
 * same text encrypts differently each time. Both directions catch every failure and return an
 * empty string, which a caller cannot tell apart from an empty plain text.
 */
package com.veldabex.laundry.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密, used for the saved account and password. The key is the 16-character aes_key
 * resource (AES-128); the text is Base64 of a random IV followed by the AES/CBC cipher text.
 */
public class AESUtil {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 加密; "" when the text is null or cannot be encrypted.
	 */
	public static String encrypt(String key, String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The UTF-8 bytes of the key must number 16, 24 or 32; any other length fails here and
			// encrypt returns an empty string.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"),
					new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
			// The result is the 16 IV bytes followed by the cipher text. For example, a 5-byte
			// text pads to one 16-byte block, giving 32 bytes in all and 44 Base64 characters.
			byte[] all = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
			return Base64.encodeToString(all, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解密; "" when the text is null, empty or unreadable (e.g. nothing saved yet).
	 */
	public static String decrypt(String key, String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			byte[] all = Base64.decode(text, Base64.NO_WRAP);
			// At least one cipher block must follow the IV, so 16 bytes or fewer cannot decrypt
			// and return early.
			if (all.length <= IV_LENGTH) {
				return "";
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"),
					new IvParameterSpec(all, 0, IV_LENGTH));
			byte[] decrypted = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(decrypted, UTF8);
		} catch (Exception e) {
			return "";
		}
	}
}
