/*
 * Reply envelope whose data.dataList holds account entries with user name, account, phone and
 * money account.
 */
package com.veldabex.laundry.demain;

import java.util.List;

public class Bean_MyInfo extends MySerializable {
	
	/**
	 * Pins the serialization version of this class.
	 */
	private static final long serialVersionUID = -2738247954462613442L;
	public  Bean_MyInfoItem data;

	public class Bean_MyInfoItem {
		public List<Bean_MyInfoItemDeatil> dataList;
	}

	public class Bean_MyInfoItemDeatil {
		public String userName; 
		public String account; 
		public String userPhone;
		public String moneyAccount; 
	}

	 
}
