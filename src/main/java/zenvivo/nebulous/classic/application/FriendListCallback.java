/*
 * Passes a loaded friend list to the activity's UI thread by posting a FriendListUpdateTask, which
 * updates the lobby browser fragment's views.
 */
package zenvivo.nebulous.classic.application;

import java.util.ArrayList;

import zenvivo.nebulous.classic.model.ListLoadCallback;

class FriendListCallback
  implements ListLoadCallback
{
  final LobbyBrowserFragment lobbyBrowserFragment;
  final MainActivity mainActivity;
  
  FriendListCallback(LobbyBrowserFragment lobbyBrowserFragment, MainActivity mainActivity)
  {
    this.lobbyBrowserFragment = lobbyBrowserFragment;
    this.mainActivity = mainActivity;
  }
  
  @Override
  public void onResult(ArrayList values)
  {
    // With no activity the result is dropped, and the list is passed on without a copy.
    if (mainActivity != null) {
      mainActivity.runOnUiThread(new FriendListUpdateTask(this, values));
    }
  }
}
