/*
 * Reply envelope whose data carries wallet figures as strings plus withdraw and exchange URLs.
 */
package com.veldabex.laundry.demain;

public class Bean_MyWallet extends MySerializable {
	public Bean_MyWalletDetail data;
	
	public class Bean_MyWalletDetail{
		public String myCoinNum;
		public String number;
		public String income;
		public String withdrawUrl;
		public String exchangeUrl;
		
	}
	
	
}
