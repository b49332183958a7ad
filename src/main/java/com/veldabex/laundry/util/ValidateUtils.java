/*
 * Checks the format of a phone number against a pattern.
 */
package com.veldabex.laundry.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class ValidateUtils {
	/**
	 * The pattern is anchored, so 13812345678 passes while 138123456789 and 12812345678 fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否手机号: a mainland mobile number, 11 digits starting with 13 to 19.
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
