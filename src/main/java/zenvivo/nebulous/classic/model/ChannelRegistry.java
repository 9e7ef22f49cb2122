/*
 * Holds the per-contact chat channels and routes incoming messages, own messages and unread
 * markers to the channel whose id matches. updateChannels rebuilds the list from lobby entries but
 * reuses existing ChatChannel objects, so their history and unread flag survive. Most methods lock
 * on the registry; the channel objects returned by findChannel carry no lock.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.LobbyEntry;

import java.util.ArrayList;
import java.util.List;

public class ChannelRegistry {
	private List channels = new ArrayList();
	
	public synchronized void appendMessage(int channelId, String message) {
		// An id with no channel is silently ignored, as in appendOwnMessage and markNewMessages.
		for (Object obj1 : channels) {
			ChatChannel chan = (ChatChannel) obj1;
			if (channelId == chan.channelId) {
				chan.addMessage(message);
				break;
			}
		}
	}

	public synchronized void appendOwnMessage(int channelId, String message) {
		for (Object obj1 : channels) {
			ChatChannel chan = (ChatChannel) obj1;
			if (channelId == chan.channelId) {
				chan.addOwnMessage(message);
				break;
			}
		}
	}
	
	public synchronized void markNewMessages(int channelId) {
		for (Object obj1 : channels) {
			ChatChannel chan = (ChatChannel) obj1;
			if (channelId == chan.channelId) {
				chan.hasNewMessages = true;
				break;
			}
		}
	}
	
	public synchronized ChatChannel findChannel(final int channelId) {
		for (Object obj1 : channels) {
			ChatChannel chan = (ChatChannel) obj1;
			if (channelId == chan.channelId) {
				return chan;
			}
		}
		return null;
	}
	
	public synchronized void updateChannels(ArrayList newList) {
		List newChannels = new ArrayList();
		for (Object obj : newList) {
			LobbyEntry se = (LobbyEntry) obj;
			// reuse known channels so their message history is kept
			ChatChannel chan = findChannel(se.accountId);
			if (chan == null) {
				chan = new ChatChannel(se.accountId, se.name);
			}
			chan.setChannelName(se.name);
			chan.joinState = se.friendState;
			newChannels.add(chan);
		}
		// Channels absent from the new list are dropped together with their messages.
		channels = newChannels;
	}

	public boolean hasPendingUpdates() {
		for (Object obj : channels) {
			ChatChannel chan = (ChatChannel) obj;
			// True at the first channel with unread messages or a REQUESTED friend state.
			if (chan.hasNewMessages || chan.joinState == FriendState.REQUESTED) {
				return true;
			}
		}
		return false;
	}
}
