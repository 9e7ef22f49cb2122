package zenvivo.nebulous.classic.friends;

import android.view.View;

import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.application.Screen;
import zenvivo.nebulous.classic.application.Settings;

class OpenChatClickListener implements View.OnClickListener
{
	final FriendListAdapter adapter;
	final LobbyEntry friend;

	OpenChatClickListener(FriendListAdapter adapter, LobbyEntry friend)
	{
		this.adapter = adapter;
		this.friend = friend;
	}

	@Override
	public void onClick(View v)
	{
		// The chosen friend is passed to the chat screen through Settings.selectedSlot, using the
		// entry's accountId as its id.
		Settings.instance.selectedSlot = friend.accountId;
		adapter.activity.setScreen(Screen.FRIEND_CHAT);
	}
}
