/*
 * Holds a shop's image strings and label strings as two arrays.
 */
package com.veldabex.laundry.demain;

public class Bean_ShopDetail {
	public String[] images;
	public String[] label;
}
