package com.veldabex.laundry;

/**
 * 常量
 */
public class Constant {
	/**
	 * 店铺图片最多张数 (the picture grid's six cells).
	 */
	public static final int NUM_MAX = 6;
	/**
	 * Shared counter the picture grid's loading() raises up to the picture count.
	 */
	public static int NUM_CURRENT = 0;
}
