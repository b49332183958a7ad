// Stand-in for the Easemob chat client's EMChatManager: an in-memory chat service in the app's
// process. It keeps accounts, the user logged in on this device, conversations and text messages
// in static fields. A message for the user logged in reaches the app as the ordered new-message
// broadcast, posted on the main thread; one for another user waits until that user logs in.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	/** createAccountOnServer: the account exists already. */
	private static final int ERROR_USER_EXISTS = 1;
	/** login: no such account, or the password is not the account's. */
	private static final int ERROR_WRONG_PASSWORD = 2;
	/** sendMessage: nobody is logged in on this device. */
	private static final int ERROR_NOT_LOGGED_IN = 3;

	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";

	private static EMChatManager instance = new EMChatManager();

	/** Password of each account, by user name. */
	private static Map<String, String> accounts = new HashMap<String, String>();
	/** The user logged in on this device, or null. */
	private static String currentUser;
	/** Each user's conversations, by the other user's name. */
	private static Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** Every message sent, by id. */
	private static Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	/** Messages not yet broadcast, by the user they go to. */
	private static Map<String, List<EMMessage>> waiting = new HashMap<String, List<EMMessage>>();
	/** Posts the deliveries (message DELIVER) on the main thread. */
	private static Handler delivery;
	private static final int DELIVER = 1;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Registers the account; throws EaseMobException when the name is taken. */
	public void createAccountOnServer(String username, String password) throws EaseMobException {
		// Accounts exist only in this process's memory; the real client registers the account on
		// Easemob's server.
		synchronized (EMChatManager.class) {
			if (accounts.containsKey(username)) {
				throw new EaseMobException(ERROR_USER_EXISTS, "user already exists: " + username);
			}
			accounts.put(username, password);
		}
	}

	/**
	 * Logs the user in on this device in place of the one before, calls onSuccess on this thread
	 * and then broadcasts the messages that waited for this user. A name without an account or a
	 * wrong password calls onError and changes nothing.
	 */
	public void login(String username, String password, EMCallBack callback) {
		// The callback runs on the calling thread before login returns; the real client logs in
		// asynchronously and calls back from its own thread.
		boolean passwordOk;
		synchronized (EMChatManager.class) {
			String known = accounts.get(username);
			passwordOk = known != null && known.equals(password);
			if (passwordOk) {
				currentUser = username;
			}
		}
		if (!passwordOk) {
			callback.onError(ERROR_WRONG_PASSWORD, "wrong password");
			return;
		}
		callback.onSuccess();
		postDelivery();
	}

	/** Nothing to load: the conversations are in memory already. */
	public void loadAllConversations() {
	}

	/** The conversation of the user logged in with username. */
	public EMConversation getConversation(String username) {
		synchronized (EMChatManager.class) {
			return conversation(currentUser == null ? "" : currentUser, username);
		}
	}

	/**
	 * Sends the message from the user logged in to its receiver: it joins the conversations of
	 * both and waits for the receiver, who gets it at once when logged in on this device.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		// As with login, the callback runs on the calling thread; the real client sends
		// asynchronously through Easemob's server.
		boolean loggedIn;
		boolean toThisDevice = false;
		synchronized (EMChatManager.class) {
			loggedIn = currentUser != null;
			if (loggedIn) {
				String to = message.getTo();
				message.from = currentUser;
				messages.put(message.msgId, message);
				conversation(currentUser, to).addMessage(message);
				conversation(to, currentUser).addMessage(message);
				List<EMMessage> list = waiting.get(to);
				if (list == null) {
					list = new ArrayList<EMMessage>();
					waiting.put(to, list);
				}
				list.add(message);
				toThisDevice = to.equals(currentUser);
			}
		}
		if (!loggedIn) {
			callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		callback.onSuccess();
		if (toThisDevice) {
			postDelivery();
		}
	}

	/** The message with that id, or null. */
	public EMMessage getMessage(String msgId) {
		synchronized (EMChatManager.class) {
			return messages.get(msgId);
		}
	}

	/** The action of the ordered broadcast that announces a new message (extras msgid and from). */
	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	private static EMConversation conversation(String owner, String other) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new HashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		EMConversation conversation = own.get(other);
		if (conversation == null) {
			conversation = new EMConversation();
			own.put(other, conversation);
		}
		return conversation;
	}

	/**
	 * Broadcasts, later on the main thread, what waits for whoever is logged in then. One delivery
	 * waits in the main thread's queue at a time.
	 */
	private void postDelivery() {
		synchronized (EMChatManager.class) {
			if (delivery == null || delivery.getLooper() != Looper.getMainLooper()) {
				delivery = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						deliverWaiting();
					}
				};
			}
			if (!delivery.hasMessages(DELIVER)) {
				delivery.sendEmptyMessage(DELIVER);
			}
		}
	}

	/**
	 * Broadcasts the first message that waits for whoever is logged in and posts the delivery of
	 * the rest, one message a task: ordered broadcasts go out one after another, and a receiver
	 * handed the next one before it has run for the one before loses the first one's result.
	 */
	private void deliverWaiting() {
		EMMessage message;
		Context context;
		synchronized (EMChatManager.class) {
			List<EMMessage> list = currentUser == null ? null : waiting.get(currentUser);
			if (list == null || list.isEmpty()) {
				return;
			}
			message = list.remove(0);
			context = EMChat.getInstance().context;
		}
		Intent intent = new Intent(NEW_MESSAGE_ACTION);
		intent.putExtra("msgid", message.msgId);
		intent.putExtra("from", message.from);
		context.sendOrderedBroadcast(intent, null);
		postDelivery();
	}
}
