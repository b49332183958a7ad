/*
 * Parses text to an int leniently: " 12 " gives 12, while "1.5", "" or a value beyond int range
 * gives 0.
 */
package com.veldabex.laundry.util;

/**
 * 数字工具
 */
public class Arith {
	/**
	 * The text as an int (surrounding spaces ignored); 0 when it is empty or not a number.
	 */
	public static int strToInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
