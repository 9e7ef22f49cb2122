/*
 * Handles a tap on a friend entry's delete control by resetting the client's idle timer and
 * showing a Yes/No warning dialog on the adapter's activity. Only Yes goes on, handing this
 * listener to DeleteConfirmListener, which reads owner and game to remove the friend. No is given
 * a null listener, so that button only closes the dialog.
 */
package zenvivo.nebulous.classic.friends;

import android.app.AlertDialog;
import android.view.View;

import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;

/** Delete game click listener. */
class DeleteGameClickListener implements View.OnClickListener {
	final FriendListAdapter owner;
	final LobbyEntry game;
	DeleteGameClickListener(FriendListAdapter owner,
			LobbyEntry game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		Settings.instance.client.resetIdle();
		new AlertDialog.Builder(owner.activity)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(owner.activity.getString(R.string.Warning))
		.setMessage(owner.activity.getString(R.string.Are_You_Sure))
		.setPositiveButton(owner.activity.getString(R.string.Yes), new DeleteConfirmListener(this))
		.setNegativeButton(owner.activity.getString(R.string.No), null)
		.show();
	}
}
