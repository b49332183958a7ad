// Stand-in for the Easemob chat client's EMMessage: one text message of the in-memory chat
// service, with its id, sender and receiver.
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static long lastMsgId;

	final String msgId;
	private TextMessageBody body;
	/** Set by EMChatManager.sendMessage to the user logged in. */
	String from;
	private String to;

	private EMMessage() {
		synchronized (EMMessage.class) {
			msgId = String.valueOf(++lastMsgId);
		}
	}

	/**
	 * A new message to send, with a new id; the caller adds its body and receiver. TXT is the
	 * only type there is.
	 */
	public static EMMessage createSendMessage(Type type) {
		// Ignores type; Easemob's createSendMessage makes a message of the given type.
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** Sets the user the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** Always Chat: the service has no groups. */
	public ChatType getChatType() {
		return ChatType.Chat;
	}
}
