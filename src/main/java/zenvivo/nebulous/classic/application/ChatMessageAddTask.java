/*
 * Appends one chat line on the UI thread unless the sender's id is in
 * Settings.instance.selectedIds. The fragment keeps three parallel lists: playerNames, playerIds
 * and the chat adapter's lines. Every add and every trim here touches all three, so they stay
 * aligned position by position.
 */
package zenvivo.nebulous.classic.application;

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
    // playerId is boxed to Integer for the lookup, which matches the Integer ids that
    // BlockUserClickListener adds.
    if (!Settings.instance.selectedIds.contains(playerId))
    {
      // Keep at most 100 chat lines by dropping the oldest one
      if (lobbyFragment.chatAdapter.getCount() >= 100)
      {
        lobbyFragment.playerNames.remove(lobbyFragment.playerNames.get(0));
        lobbyFragment.playerIds.remove(lobbyFragment.playerIds.get(0));
        lobbyFragment.chatAdapter.remove(lobbyFragment.chatAdapter.getItem(0));
      }
      lobbyFragment.playerNames.add(sender);
      lobbyFragment.playerIds.add(Integer.valueOf(playerId));
      lobbyFragment.chatAdapter.add(sender + ": " + message);
      lobbyFragment.chatAdapter.notifyDataSetChanged();
      lobbyFragment.lvChat.setSelection(lobbyFragment.chatAdapter.getCount() - 1);
    }
  }
}
