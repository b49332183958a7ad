/*
 * Pairs a content string with a Boolean state that may be null.
 */
package com.veldabex.laundry.demain;

public class Bean_ShopDetail_Dialog {
	public String content;
	public Boolean state;
}
