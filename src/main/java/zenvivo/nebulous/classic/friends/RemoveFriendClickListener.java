/*
 * Asks for confirmation before removing a member from the clan. A click resets the client's idle
 * state and shows a Yes/No warning dialog. Yes runs RemoveFriendConfirmListener; No only dismisses
 * the dialog.
 */
package zenvivo.nebulous.classic.friends;

import android.app.AlertDialog;
import android.view.View;

import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;

class RemoveFriendClickListener implements View.OnClickListener
{

	final ClanMemberAdapter screen;
	final LobbyEntry friend;


	RemoveFriendClickListener(ClanMemberAdapter screen, LobbyEntry friend)
	{
		this.screen = screen;
		this.friend = friend;
	}

	@Override
	public void onClick(View v)
	{

		Settings.instance.client.resetIdle();
		new AlertDialog.Builder(screen.activity).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(screen.activity.getString(R.string.Warning)).setMessage(screen.activity.getString(R.string.Are_You_Sure))
				.setPositiveButton(screen.activity.getString(R.string.Yes), new RemoveFriendConfirmListener(this))
				.setNegativeButton(screen.activity.getString(R.string.No), null).show();

	}
}
