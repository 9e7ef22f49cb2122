package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class BlockUserClickListener
  implements DialogInterface.OnClickListener
{
  final Integer userId;
  final LobbyFragment lobbyFragment;
  
  BlockUserClickListener(LobbyFragment paramLobbyFragment, Integer paramInteger)
  {
    lobbyFragment = paramLobbyFragment;
    userId = paramInteger;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Later chat from this id is skipped by ChatMessageAddTask. The dialog button index is
    // ignored.
    Settings.instance.selectedIds.add(userId);
  }
}
