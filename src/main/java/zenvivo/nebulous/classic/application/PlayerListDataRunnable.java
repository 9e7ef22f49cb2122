/*
 * Runnable that hands parallel arrays of ids, game types, visibilities and flags to the adapter
 * matching the fragment's current list mode.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.Visibility;

class PlayerListDataRunnable implements Runnable {
	final int[] ids;
	final GameType[] entries;
	final Visibility[] infos;
	final boolean[] flags;
	final PlayerListFragment fragment;
	PlayerListDataRunnable(PlayerListFragment f, final int[] id, final GameType[] e, Visibility[] i, boolean[] a) {
		fragment = f;
		ids = id;
		entries = e;
		infos = i;
		flags = a;
	}

	@Override
	public void run() {
		// Only FRIENDS and CLAN_MEMBERS reach an adapter; in any other mode the data is dropped.
		if (fragment.listMode == PlayerListKind.FRIENDS)
			fragment.friendsAdapter.applyStatuses(ids, entries, infos, flags);
		else if (fragment.listMode == PlayerListKind.CLAN_MEMBERS)
			fragment.clanMembersAdapter.applyStatuses(ids, entries, infos, flags);
	}
}
