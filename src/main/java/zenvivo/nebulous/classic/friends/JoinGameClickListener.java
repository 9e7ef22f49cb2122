package zenvivo.nebulous.classic.friends;

import android.view.View;

import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.application.Screen;
import zenvivo.nebulous.classic.application.Settings;

/** Join a regular game. */
class JoinGameClickListener implements View.OnClickListener {
	final FriendListAdapter owner;
	final LobbyEntry game;
	JoinGameClickListener(FriendListAdapter owner,
			LobbyEntry game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		// The refresh is cancelled before switching screens.
		Settings.instance.client.resetIdle();
		// These Settings fields carry the choice to the player menu: accountId as the slot,
		// description as the message, and no address.
		Settings.instance.selectedSlot = game.accountId;
		Settings.instance.lastMessage = game.description;
		Settings.instance.lastAddress = null;
		owner.activity.setScreen(Screen.PLAYER_MENU);
	}
}
