/*
 * Refreshes the lobby browser's friends on the UI thread. The adapter gets every friend, but only
 * those whose friendState is MUTUAL are sent for account status and counted in the label.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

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
    callback.lobbyBrowserFragment.friendsAdapter.clear();
    callback.lobbyBrowserFragment.friendsAdapter.addAll(friends);
    callback.lobbyBrowserFragment.friendsAdapter.notifyDataSetChanged();
    ArrayList mutualFriends = new ArrayList();
    Iterator iterator = friends.iterator();
    while (iterator.hasNext())
    {
      LobbyEntry friend = (LobbyEntry)iterator.next();
      if (friend.friendState == FriendState.MUTUAL) {
        mutualFriends.add(friend);
      }
    }
    // The status request is skipped when no friend is mutual, so an empty list is never sent.
    if (mutualFriends.size() > 0) {
      Settings.instance.client.requestAccountStatus(mutualFriends);
    }
    // Only mutual friends are counted: 5 friends of which 3 are MUTUAL shows "3/100".
    callback.lobbyBrowserFragment.tvFriendCount.setText(mutualFriends.size() + "/100");
    callback.lobbyBrowserFragment.tvLoading.setVisibility(View.GONE);
  }
}
