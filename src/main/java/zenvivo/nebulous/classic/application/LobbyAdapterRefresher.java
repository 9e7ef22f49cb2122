/*
 * Runnable that notifies the lobby browser's friends adapter that its data changed, prompting the
 * bound list view to redraw.
 */
package zenvivo.nebulous.classic.application;

class LobbyAdapterRefresher implements Runnable {

    final LobbyBrowserFragment uiLobbyFragment;

    LobbyAdapterRefresher(LobbyBrowserFragment fragment_) {
        uiLobbyFragment = fragment_;
    }

    @Override
    public void run() {
        uiLobbyFragment.friendsAdapter.notifyDataSetChanged();
    }

}
