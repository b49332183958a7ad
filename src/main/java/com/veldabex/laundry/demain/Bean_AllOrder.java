/*
 * Holds an order-list reply in the code, message and time envelope inherited from MySerializable;
 * data.dataList holds one item per order with shop contact details, time, total and state, and
 * each item's my list holds Bean_Myclothes entries.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;
import java.util.List;

public class Bean_AllOrder extends MySerializable implements Serializable {
	public Bean_Submit_OrderDetail data;

	public class Bean_Submit_OrderDetail {
		public List<Bean_Submit_OrderDetailItem> dataList;
	}

	public class Bean_Submit_OrderDetailItem {
		public String orderFromId;
		public String orderFromNumber;
		public String laundryName;
		public String laundrycontactNumber;
		public String laundryaddress;
		public String laundryTime;
		public String date;
		public String totalCoin;
		public String orderFromState;
		public String orderString;
		public String takeClothes;

		public List<Bean_Myclothes> my;

	}
}
