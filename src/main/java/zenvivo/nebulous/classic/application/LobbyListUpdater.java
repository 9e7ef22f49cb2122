/*
 * Runnable that refills the clan members adapter with the given games and asks for their account
 * status if there are any. It then hides the loading text and shows the page count.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import java.util.ArrayList;

class LobbyListUpdater implements Runnable {

    final LobbyListListener parent;
    final ArrayList games;

    LobbyListUpdater(LobbyListListener parent_, ArrayList games_) {
        parent = parent_;
        games = games_;
    }

    @Override
    public void run() {
        parent.fragment.clanMembersAdapter.clear();
        parent.fragment.clanMembersAdapter.addAll(games);
        parent.fragment.clanMembersAdapter.notifyDataSetChanged();
        if (games.size() > 0) {
            Settings.instance.client.requestAccountStatus(games);
        }
        parent.fragment.tvLoading.setVisibility(View.GONE);
        // Integer division turns page into a one-based count: page 0 shows 1/10, and page 250
        // shows 3/10.
        parent.fragment.tvFriendCount.setText((parent.fragment.page / 100 + 1) + "/10");
    }

}
