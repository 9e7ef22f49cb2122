/*
 * Receives a list of players and, while the fragment still has an activity, hands a copy to
 * PlayerListUpdater2 on the UI thread.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.classic.model.ListLoadCallback;

import java.util.ArrayList;

class PlayerListCallback2 implements ListLoadCallback
{
    final PlayerListFragment fragment;

    PlayerListCallback2(PlayerListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList list)
    {
        // With no activity there is nothing to post to, so the list is discarded.
        if (fragment.activity != null)
        {
            // A shallow copy, so later changes by the caller don't reach the displayed data.
            ArrayList copy = new ArrayList(list);

            fragment.activity.runOnUiThread(new PlayerListUpdater2(this, copy));
        }
    }
}
