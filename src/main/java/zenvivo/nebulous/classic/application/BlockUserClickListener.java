/*
 * Adds the stored user id to Settings.instance.selectedIds on any dialog button press;
 * ChatMessageAddTask then skips chat lines from ids in that collection.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class BlockUserClickListener
  implements DialogInterface.OnClickListener
{
  final Integer userId;
  final LobbyFragment lobbyFragment;
  
  BlockUserClickListener(LobbyFragment lobbyFragment, Integer userId)
  {
    this.lobbyFragment = lobbyFragment;
    this.userId = userId;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Settings.instance.selectedIds.add(userId);
  }
}
