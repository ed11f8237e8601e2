// Stand-in for the Yuntongxun IM SDK's chat manager: keeps the logged-in user's text messages in memory per conversation.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECChatManager {

	public interface OnSendMessageListener {
		void onSendMessageComplete(ECMessage message);
	}

	private final Map<String, List<ECMessage>> conversations = new HashMap<String, List<ECMessage>>();

	ECChatManager() {
	}

	/** Sends a text message to its receiver; the result comes on the main thread. */
	public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
		message.setFrom(ECDevice.userId);
		if (ECDevice.userId == null || TextUtils.isEmpty(message.getTo()) || TextUtils.isEmpty(message.getText())) {
			message.setStatus(ECMessage.Status.FAILED);
		} else {
			message.setStatus(ECMessage.Status.SUCCESS);
			getConversation(message.getTo()).add(message);
		}
		ECDevice.MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onSendMessageComplete(message);
				}
			}
		});
	}

	/** The messages of the conversation with contactId, oldest first. */
	public List<ECMessage> getMessages(String contactId) {
		return new ArrayList<ECMessage>(getConversation(contactId));
	}

	private List<ECMessage> getConversation(String contactId) {
		List<ECMessage> list = conversations.get(contactId);
		if (list == null) {
			list = new ArrayList<ECMessage>();
			conversations.put(contactId, list);
		}
		return list;
	}

	void clear() {
		conversations.clear();
	}
}
