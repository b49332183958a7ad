/*
 * Reply envelope whose data is itself a list of messages, each with title, type, id, time,
 * content, state, telephone and a related orderId.
 */
package com.veldabex.laundry.demain;

import java.util.List;

public class Bean_Message extends MySerializable {
	public List<Bean_MessageDetail> data;
	
	public class Bean_MessageDetail{
		public String messageTitle;
		public String messageType;
		public String messageId;
		public String messageTime;
		public String orderId;
		public String messageContent;
		public String state;
		public String telephone;
	}
}
