/*
 * Reply envelope whose data.dataList is a single object, not a list, carrying one imageId.
 */
package com.veldabex.laundry.demain;

public class Bean_ImageMessage extends MySerializable {
	public Bean_ImageMessageItem data;
	public class Bean_ImageMessageItem{
		public Bean_ImageMessageItemDetail dataList;
	}
	public class Bean_ImageMessageItemDetail{
		public String imageId;
		
	}
}
