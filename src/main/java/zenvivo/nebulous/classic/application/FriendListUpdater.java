/*
 * Runs on the UI thread: it replaces the clan-invites adapter contents with the delivered list,
 * refreshes the view and hides the loading text.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import java.util.ArrayList;

class FriendListUpdater implements Runnable
{
    final FriendListCallback2 callback;
    final ArrayList list;

    FriendListUpdater(FriendListCallback2 callback, ArrayList list)
    {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run()
    {
        callback.fragment.clanInvitesAdapter.clear();
        callback.fragment.clanInvitesAdapter.addAll(list);
        // Clearing and adding first, then notifying once, makes the list redraw a single time with
        // the new rows.
        callback.fragment.clanInvitesAdapter.notifyDataSetChanged();

        callback.fragment.tvLoading.setVisibility(View.GONE);
    }
}
