package zenvivo.nebulous.classic.application;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

class ChatMessageAddTask
  implements Runnable
{
  final String sender;
  final int playerId;
  final String message;
  final LobbyFragment lobbyFragment;
  
  ChatMessageAddTask(LobbyFragment lobbyFragment, int playerId, String sender, String message)
  {
    this.lobbyFragment = lobbyFragment;
    this.playerId = playerId;
    this.sender = sender;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    // Messages from ids in selectedIds, which BlockUserClickListener adds to, are dropped.
    if (!Settings.instance.selectedIds.contains(playerId))
    {
      // Keep at most 100 chat lines by dropping the oldest one
      if (lobbyFragment.chatAdapter.getCount() >= 100)
      {
        // playerNames, playerIds and the chat rows stay index-aligned, so the oldest entry of all
        // three is removed together.
        List localArrayList2 = lobbyFragment.playerNames;
        List localArrayList3 = lobbyFragment.playerNames;
        int k = 0;
        Object localObject2 = localArrayList3.get(k);
        localArrayList2.remove(localObject2);
        List localArrayList4 = lobbyFragment.playerIds;
        List localArrayList5 = lobbyFragment.playerIds;
        int m = 0;
        Object localObject3 = localArrayList5.get(m);
        localArrayList4.remove(localObject3);
        ArrayAdapter localArrayAdapter2 = lobbyFragment.chatAdapter;
        ArrayAdapter localArrayAdapter3 = lobbyFragment.chatAdapter;
        int i = 0;
        Object localObject4 = localArrayAdapter3.getItem(i);
        localArrayAdapter2.remove(localObject4);
      }
      // Appended in the same order so the three lists stay aligned.
      lobbyFragment.playerNames.add(sender);
      lobbyFragment.playerIds.add(Integer.valueOf(playerId));
      ArrayAdapter localArrayAdapter1 = lobbyFragment.chatAdapter;
      String str = sender + ": " + message;
      localArrayAdapter1.add(str);
      lobbyFragment.chatAdapter.notifyDataSetChanged();
      ListView localListView = lobbyFragment.lvChat;
      // Scrolls to the newest line, which is the last index.
      int j = lobbyFragment.chatAdapter.getCount() - 1;
      localListView.setSelection(j);
    }
  }
}
