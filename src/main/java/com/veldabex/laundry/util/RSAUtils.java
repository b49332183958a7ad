/*
 * Encrypts one short value with an RSA public key given as Base64 X.509 bytes and returns Base64
 * text; every failure becomes a null result.
 */
package com.veldabex.laundry.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密 of request values with the server's public key (interface_rsa_public_key).
 */
public class RSAUtils {
	/**
	 * PKCS#1 v1.5 padding takes 11 bytes of each block, which is where the one-block limit of key
	 * size minus 11 comes from.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * Base64 (NO_WRAP) of the RSA cipher text of the value's UTF-8 bytes, with the Base64
	 * X.509 public key. Null when it cannot encrypt: a null value, a bad key, or a value too
	 * long for one block (over 117 bytes for a 1024-bit key); the caller then sends it plain.
	 */
	public static String encrypt(String value, String base64PublicKey) {
		if (value == null || base64PublicKey == null) {
			return null;
		}
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// This padding is random, so the same value encrypts to different text on each call.
			byte[] encrypted = cipher.doFinal(value.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
