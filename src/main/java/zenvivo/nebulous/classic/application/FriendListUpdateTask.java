package zenvivo.nebulous.classic.application;

import java.util.ArrayList;
import java.util.Iterator;

import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.LobbyEntry;

class FriendListUpdateTask
  implements Runnable
{
  final FriendListCallback callback;
  final ArrayList friends;
  
  FriendListUpdateTask(FriendListCallback callback, ArrayList friends)
  {
    this.callback = callback;
    this.friends = friends;
  }
  
  @Override
  public void run()
  {
    // Replaces the whole friends list with this result.
    callback.lobbyBrowserFragment.friendsAdapter.clear();
    callback.lobbyBrowserFragment.friendsAdapter.addAll(friends);
    callback.lobbyBrowserFragment.friendsAdapter.notifyDataSetChanged();
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = friends.iterator();
    while (localIterator.hasNext())
    {
      LobbyEntry localLobbyEntry2 = (LobbyEntry)localIterator.next();
      if (localLobbyEntry2.friendState == FriendState.MUTUAL) {
        localArrayList.add(localLobbyEntry2);
      }
    }
    // An empty mutual list leaves the client's earlier mutual friends unchanged.
    if (localArrayList.size() > 0) {
      Settings.instance.client.requestAccountStatus(localArrayList);
    }
    LobbyBrowserFragment localLobbyBrowserFragment = callback.lobbyBrowserFragment;
    // Shows the mutual count against a fixed 100, e.g. 3 mutual friends gives "3/100".
    localLobbyBrowserFragment.tvFriendCount.setText(localArrayList.size() + "/100");
    int i = 8;
    // 8 is View.GONE, hiding the loading label.
    localLobbyBrowserFragment.tvLoading.setVisibility(i);
  }
}
