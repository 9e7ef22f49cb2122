package zenvivo.nebulous.classic.application;

import java.util.ArrayList;

import zenvivo.nebulous.classic.model.ListResultCallback;

class LobbyListCallback
  implements ListResultCallback
{
  final LobbyBrowserFragment lobbyBrowserFragment;
  final MainActivity mainActivity;
  
  LobbyListCallback(LobbyBrowserFragment paramLobbyBrowserFragment, MainActivity paramMainActivity)
  {
    lobbyBrowserFragment = paramLobbyBrowserFragment;
    mainActivity = paramMainActivity;
  }
  
  @Override
  public void onResult(ArrayList paramArrayList)
  {
    if (mainActivity != null)
    {
      // The list is copied before posting, so later changes to the caller's list don't reach the
      // adapter update.
      ArrayList localArrayList = new ArrayList(paramArrayList);
      mainActivity.runOnUiThread(new LobbyListUpdateTask(this, localArrayList));
    }
  }
}
