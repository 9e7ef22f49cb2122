/*
 * One chat conversation: id, display name, unread flag, friend state and a bounded list of lines
 * prefixed with the sender's name.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.FriendState;

import java.util.ArrayList;
import java.util.List;

public class ChatChannel {
	public final int channelId;
	public String channelName;
	public boolean hasNewMessages = false;
	public FriendState joinState = FriendState.NONE;
	public List messages = new ArrayList();
	public ChatChannel(final int channelId, final String channelName) {
		this.channelId = channelId;
		this.channelName = channelName;
	}
	
	public void addMessage(String message) {
		messages.add(channelName + ": " + message);
		// Dropping the oldest once size reaches 100 keeps at most 99 lines.
		if (messages.size() >= 100) {
			messages.remove(0);
		}
	}

	public void addOwnMessage(String message) {
		messages.add(Settings.instance.accountName + ": " + message);
		if (messages.size() >= 100) {
			messages.remove(0);
		}
	}

	/**
	 * Only later incoming lines use the new name; stored lines keep their old prefix.
	 */
	public void setChannelName(String name) {
		channelName = name;
	}
}
