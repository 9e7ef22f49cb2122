/*
 * Runs on the UI thread. It loads the friends adapter with the delivered list, hides the loading
 * text, asks the client for the account status of mutual friends, and shows how many are mutual
 * out of 100.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.LobbyEntry;

import java.util.ArrayList;
import java.util.List;

class PlayerListUpdater2 implements Runnable
{
    final PlayerListCallback2 callback;
    final ArrayList list;

    PlayerListUpdater2(PlayerListCallback2 callback, ArrayList list)
    {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run()
    {
        callback.fragment.friendsAdapter.clear();
        callback.fragment.friendsAdapter.addAll(list);
        callback.fragment.friendsAdapter.notifyDataSetChanged();

        // Collect the entries whose friendship is mutual.
        List mutuals = new ArrayList();

        // Every element is cast to LobbyEntry, so any other element type would throw
        // ClassCastException. Only entries in the MUTUAL state are collected.
        for (LobbyEntry entry : (ArrayList<LobbyEntry>) list)
        {
            if (entry.friendState == FriendState.MUTUAL)
            {
                mutuals.add(entry);
            }
        }

        callback.fragment.tvLoading.setVisibility(View.GONE);

        // No status request is sent when nothing is mutual. For example, three entries that aren't
        // MUTUAL give 0 and no request.
        if (mutuals.size() > 0)
        {
            Settings.instance.client.requestAccountStatus(mutuals);
        }

        // Three mutual friends show as "3/100".
        callback.fragment.tvFriendCount.setText(mutuals.size() + "/100");
    }
}
