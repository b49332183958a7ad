/*
 * Reply envelope whose data carries one customer's name, phone, address, email, booking time and
 * message content.
 */
package com.veldabex.laundry.demain;

public class Bean_WashMessageDetail extends MySerializable {
	private static final long serialVersionUID = 1L;
	public Bean_MessageDetailItem data;
	
	public class Bean_MessageDetailItem{
		public String customerName;
		public String phoneNumber;
		public String address; 
		public String bookingTime;
		public String email; 
		public String messageContent;
		 
	}
}
