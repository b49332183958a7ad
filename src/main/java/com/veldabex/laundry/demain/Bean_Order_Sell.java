/*
 * Sales statement reply: data carries start and end dates and detailedList, each entry giving a
 * sales commission, order id, type, add time and title.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;
import java.util.List;

public class Bean_Order_Sell  extends MySerializable implements Serializable{
	public Bean_OrderDetail data;
	public class Bean_OrderDetail{
		
		public String startDate;
		public String endDate;
		public List<Bean_OrderDetailItem_Sell> detailedList;
	}
	public class Bean_OrderDetailItem_Sell{
		
		public String sales_commission;
		public String orderId;
		public String type;
		public String addtime;
		public String title;
	}
}
