// Stand-in for the Easemob chat client's TextMessageBody: the text of a chat message.
package com.easemob.chat;

public class TextMessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
