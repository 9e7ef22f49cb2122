/*
 * Runnable that hides the loading text, drops from the given list, in place, the games whose names
 * are in pendingIds, and passes the rest to the lobby adapter.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.game.model.GameListing;

import java.util.ArrayList;
import java.util.List;

class LobbyFilterUpdater implements Runnable {

    final LobbyBrowserFragment parent;
    final List games;

    LobbyFilterUpdater(LobbyBrowserFragment parent_, List games_) {
        parent = parent_;
        games = games_;
    }

    @Override
    public void run() {
        parent.tvLoading.setVisibility(View.GONE);
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        List past = new ArrayList();
        for (GameListing list : (List<GameListing>) games) {
            if (Settings.instance.pendingIds.contains(list.name)) {
                past.add(list);
            }
        }
        games.removeAll(past);
        parent.lobbyAdapter.updateLobbies(games, Settings.instance.connectionStatus == AccessScope.CHAT);
    }
}
