// Stand-in for the Easemob chat client's EMChat: starts the in-memory chat service with the
// application's Context, through which EMChatManager sends its broadcasts.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static EMChat instance = new EMChat();

	/** The Context given to init; new-message broadcasts go out through it. */
	Context context;

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * Only keeps the Context; Easemob's init starts the chat SDK.
	 */
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * The app calls this once its new-message receiver is registered. The stand-in holds nothing
	 * back until then, so there is nothing to do.
	 */
	public void setAppInited() {
	}
}
