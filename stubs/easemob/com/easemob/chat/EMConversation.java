// Stand-in for the Easemob chat client's EMConversation: the messages between the user logged in
// and one other user, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	/** Adds the message unless the conversation holds it already. */
	public synchronized void addMessage(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.msgId.equals(message.msgId)) {
				return;
			}
		}
		messages.add(message);
	}
}
