/*
 * Posts a list result to the activity's UI thread as a LobbyListUpdateTask, and does nothing when
 * the activity is null.
 */
package zenvivo.nebulous.classic.application;

import java.util.ArrayList;

import zenvivo.nebulous.classic.model.ListResultCallback;

class LobbyListCallback
  implements ListResultCallback
{
  final LobbyBrowserFragment lobbyBrowserFragment;
  final MainActivity mainActivity;
  
  LobbyListCallback(LobbyBrowserFragment lobbyBrowserFragment, MainActivity mainActivity)
  {
    this.lobbyBrowserFragment = lobbyBrowserFragment;
    this.mainActivity = mainActivity;
  }
  
  @Override
  public void onResult(ArrayList values)
  {
    if (mainActivity != null)
    {
      // A new ArrayList is handed over, so later changes by the caller to values do not alter the
      // list the UI thread reads.
      ArrayList copy = new ArrayList(values);
      mainActivity.runOnUiThread(new LobbyListUpdateTask(this, copy));
    }
  }
}
