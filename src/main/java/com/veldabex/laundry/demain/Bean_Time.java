/*
 * Pairs a time string with a Boolean state that may be null.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;

public class Bean_Time implements Serializable {
	public String time;
	public Boolean state;
}
