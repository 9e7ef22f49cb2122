/*
 * Opens the player menu for a clan member after resetting the client's idle state.
 */
package zenvivo.nebulous.classic.friends;

import android.view.View;

import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.application.Screen;
import zenvivo.nebulous.classic.application.Settings;

class OpenPlayerMenuClickListener implements View.OnClickListener
{

	final ClanMemberAdapter screen;
	final LobbyEntry friend;

	OpenPlayerMenuClickListener(ClanMemberAdapter screen, LobbyEntry friend)
	{
		this.screen = screen;
		this.friend = friend;
	}

	@Override
	public void onClick(View v)
	{
		Settings.instance.client.resetIdle();
		// The selected member is passed to the player menu through Settings, not through
		// setScreen.
		Settings.instance.selectedSlot = friend.accountId;
		// The member's description and a null lastAddress are written to Settings before
		// setScreen, so they are in place when the screen changes.
		Settings.instance.lastMessage = friend.description;
		Settings.instance.lastAddress = null;
		screen.activity.setScreen(Screen.PLAYER_MENU);

	}
}
