/*
 * Reply envelope for a dated statement: data carries start and end dates and detailedList, each
 * entry giving money, name, id, title, type and time strings.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;
import java.util.List;

public class Bean_Order extends MySerializable implements Serializable {
	public Bean_OrderDetail data;

	public class Bean_OrderDetail {
		public String startDate;
		public String endDate;
		public List<Bean_OrderDetailItem> detailedList;
	}

	public class Bean_OrderDetailItem {
		public String money;
		public String detailedName;
		public String detailedId;
		public String detailedTitle;
		public String detailedType;
		public String detailedTime;

	}
}
