/*
 * One order line: type, name, price string, an int count defaulting to 0 and a nullable Boolean
 * state.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;

public class Bean_Submit_Order implements Serializable {
	public String type;
	public String name;
	public Boolean state;
	public int num;
	public String price;
	 
}
