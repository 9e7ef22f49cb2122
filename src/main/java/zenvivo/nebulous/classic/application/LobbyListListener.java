/*
 * Callback that copies each received list and posts a LobbyListUpdater with the copy to the
 * activity's UI thread, so later changes to the original list don't reach it. Without an activity
 * the result is dropped.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.classic.model.ListUpdateCallback;

import java.util.ArrayList;

class LobbyListListener implements ListUpdateCallback {

    final LobbyBrowserFragment fragment;
    final MainActivity activity;

    LobbyListListener(LobbyBrowserFragment fragment_, MainActivity activity_) {
        fragment = fragment_;
        activity = activity_;
    }

    @Override
    public void onResult(ArrayList games) {
        if (activity != null) {
            final ArrayList theGames = new ArrayList(games);
            activity.runOnUiThread(new LobbyListUpdater(this, theGames));
        }
    }

}
