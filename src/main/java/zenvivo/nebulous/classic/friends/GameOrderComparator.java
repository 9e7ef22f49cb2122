/*
 * Sorts lobby entries by friend-state priority ascending, then game-type category descending, then
 * name in reverse alphabetical order.
 */
package zenvivo.nebulous.classic.friends;

import zenvivo.nebulous.game.LobbyEntry;

import java.util.Comparator;

/** Order games. */
class GameOrderComparator implements Comparator {
	final FriendListAdapter owner;
	GameOrderComparator(FriendListAdapter owner) {
		this.owner = owner;
	}
	@Override
	public int compare(Object o1, Object o2) {
		LobbyEntry g1 = (LobbyEntry)o1;
		LobbyEntry g2 = (LobbyEntry)o2;
		// Lower priority sorts first: priorities 1 and 3 give -2.
		int diff = g1.friendState.priority() - g2.friendState.priority();
		if (diff == 0) {
			diff = g2.gameType.category() - g1.gameType.category();
			if (diff == 0) {
				diff = g2.name.compareTo(g1.name);
			}
		}
		return diff;
	}
}
