// Stand-in for the Easemob chat client's EaseMobException: a refusal of the in-memory chat
// service, such as an account that exists already.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
