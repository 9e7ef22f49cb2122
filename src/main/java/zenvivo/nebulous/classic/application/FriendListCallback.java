package zenvivo.nebulous.classic.application;

import java.util.ArrayList;

import zenvivo.nebulous.classic.model.ListLoadCallback;

class FriendListCallback
  implements ListLoadCallback
{
  final LobbyBrowserFragment lobbyBrowserFragment;
  final MainActivity mainActivity;
  
  FriendListCallback(LobbyBrowserFragment paramLobbyBrowserFragment, MainActivity paramMainActivity)
  {
    lobbyBrowserFragment = paramLobbyBrowserFragment;
    mainActivity = paramMainActivity;
  }
  
  @Override
  public void onResult(ArrayList paramArrayList)
  {
    // Adapter updates are posted to the UI thread; with no activity attached, the result is
    // dropped.
    if (mainActivity != null) {
      mainActivity.runOnUiThread(new FriendListUpdateTask(this, paramArrayList));
    }
  }
}
