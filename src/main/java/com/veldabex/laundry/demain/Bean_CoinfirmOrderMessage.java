/*
 * Reply envelope whose data field carries one shop's name, address, phone number and time as
 * strings.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;

public class Bean_CoinfirmOrderMessage extends MySerializable{

	 public CoinfirmOrderMessage data;

	public class CoinfirmOrderMessage implements Serializable{
		public String shopName;
		public String shopAddress;
		public String shopPhoneNumber;
		public String shopTime;
	}
	 
}
