/*
 * One clothing line, filled by picNumb from the JSON keys name, num, coinNum and type.
 */
package com.veldabex.laundry.demain;

public class Bean_Myclothes {
	public String name;
	public String number;
	public String coinNum;
	public String type;
}
