/*
 * Timer task that, each time it fires, posts a LobbyRefreshButtonsUpdater to the main activity's
 * UI thread, because the timer's own thread must not touch views.
 */
package zenvivo.nebulous.classic.application;

import java.util.TimerTask;

class LobbyRefreshTask extends TimerTask {

    final LobbyBrowserFragment uiLobbyBrowser;
    final MainActivity activity;

    LobbyRefreshTask(LobbyBrowserFragment browser_, MainActivity activity_) {
        uiLobbyBrowser = browser_;
        activity = activity_;
    }

    @Override
    public void run() {
        if (activity != null) {
            activity.runOnUiThread(new LobbyRefreshButtonsUpdater(this));
        }
    }

}
