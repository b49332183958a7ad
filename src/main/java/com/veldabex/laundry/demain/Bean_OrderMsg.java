/*
 * Order-list reply parsed by Fragment_all_order; data.dataList holds orders whose orderString
 * picNumb expands into the my list of clothes, and whose orderId opens the detail screen.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;
import java.util.List;

public class Bean_OrderMsg extends MySerializable implements Serializable {

	public Bean_OrDerDetail data;

	public class Bean_OrDerDetail {
		public List<Bean_OrderDetailItem> dataList;
	}

	public class Bean_OrderDetailItem {
		public String orderId;
		public String orderNumber;
		public String orderState;
		public String laundress_name;
		public String clotheNum;
		public String orderString;
		public List<Bean_Myclothes> my;

	}

}
