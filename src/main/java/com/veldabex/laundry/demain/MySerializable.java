/*
 * Base reply envelope; callers here treat code "0" as success and show message otherwise.
 */
package com.veldabex.laundry.demain;

import java.io.Serializable;

public class MySerializable implements Serializable{
	public String code; 
	public String message; 
	public String time; 
	@Override
	public String toString() {
		return "MySerializable [code=" + code + ", message=" + message
				+ ", time=" + time + "]";
	} 
	
	
}
