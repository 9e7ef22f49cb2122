/*
 * Runnable that applies per-account status arrays to one of the lobby browser's adapters: ids,
 * game types, visibilities and ready flags. It picks the friends adapter when the connection
 * status is FRIENDS and the clan members adapter otherwise.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.game.model.AccessScope;

class LobbyListRefresher implements Runnable {

    final LobbyBrowserFragment parent;
    final int[] ids;
    final GameType[] types;
    final Visibility[] statuses;
    final boolean[] readys;

    LobbyListRefresher(LobbyBrowserFragment parent_, int[] ids_, GameType[] types_, Visibility[] statuses_, boolean[] readys_) {
        parent = parent_;
        ids = ids_;
        types = types_;
        statuses = statuses_;
        readys = readys_;
    }

    @Override
    public void run() {
        // Any status other than FRIENDS, including CHAT, routes to the clan members adapter.
        if (Settings.instance.connectionStatus == AccessScope.FRIENDS) {
            parent.friendsAdapter.applyStatuses(ids, types, statuses, readys);
        }
        else {
            parent.clanMembersAdapter.applyStatuses(ids, types, statuses, readys);
        }
    }
}
