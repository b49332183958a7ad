/*
 * Reply envelope describing a shop: data.dataList holds entries with name, address, hours, phone,
 * city, send bound, arrays of image ids and image URLs, scope text and activity fields.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;
import java.util.List;

public class Bean_MyShop extends MySerializable {
	public Bean_MyShopItem data;

	public class Bean_MyShopItem implements Serializable {
		public List<Bean_MyShopItemDetail> dataList;
	}

	public class Bean_MyShopItemDetail implements Serializable {
		public String shopName;
		public String[] imageId; 
		public String shopAddress;
		public String openTime;
		public String shopPhone;
		public String city;
		public String sendBound; 
		public String[] imageUrl;
		public String scope_synopsis;
		public String activity_starttime;
		public String activity_name;
		public String activity_endtime;
		public String activity_synopsis;
		/**
		 * Both label lists use one type, each label pairing an id and service name with a Boolean
		 * state, which may be null because it is boxed.
		 */
		public List<Bean_MyShopItemDetailLabel> oldLabel;
		public List<Bean_MyShopItemDetailLabel> newLabel;

	}

	public class Bean_MyShopItemDetailLabel implements Serializable {
		public String id; 
		public String laundress_serve_name; 
		public Boolean state; 
	}
}
