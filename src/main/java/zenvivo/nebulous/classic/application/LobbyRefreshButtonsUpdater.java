/*
 * Runnable that re-enables the lobby browser's refresh button, and enables its friends and clan
 * buttons only when a login ticket exists.
 */
package zenvivo.nebulous.classic.application;

class LobbyRefreshButtonsUpdater implements Runnable {

    final LobbyRefreshTask task;

    LobbyRefreshButtonsUpdater(LobbyRefreshTask task_) {
        task = task_;
    }

    @Override
    public void run() {
        task.uiLobbyBrowser.bRefresh.setEnabled(true);
        task.uiLobbyBrowser.bFriends.setEnabled(Settings.instance.loginTicket != null);
        task.uiLobbyBrowser.bClan.setEnabled(Settings.instance.loginTicket != null);
    }
}
