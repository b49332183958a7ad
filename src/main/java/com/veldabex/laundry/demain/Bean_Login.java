/*
 * Login reply envelope whose data carries user id, shop id, phone number and push state strings.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;

public class Bean_Login extends MySerializable{
	public Bean_LoginData data;
	
	public class Bean_LoginData implements Serializable{
		public String userId;
		public String shopId;
		public String phoneNumber;
		public String pushState;
	}
}
