/*
 * Replaces the contents of the lobby browser's clanInvitesAdapter with the given list on the UI
 * thread, then hides the loading label.
 */
package zenvivo.nebulous.classic.application;

import java.util.ArrayList;

class LobbyListUpdateTask
  implements Runnable
{
  final LobbyListCallback callback;
  final ArrayList lobbies;
  
  LobbyListUpdateTask(LobbyListCallback callback, ArrayList lobbies)
  {
    this.callback = callback;
    this.lobbies = lobbies;
  }
  
  @Override
  public void run()
  {
    callback.lobbyBrowserFragment.clanInvitesAdapter.clear();
    callback.lobbyBrowserFragment.clanInvitesAdapter.addAll(lobbies);
    callback.lobbyBrowserFragment.clanInvitesAdapter.notifyDataSetChanged();
    // 8 is View.GONE, so the label is taken out of the layout rather than only made invisible.
    int i = 8;
    callback.lobbyBrowserFragment.tvLoading.setVisibility(i);
  }
}
