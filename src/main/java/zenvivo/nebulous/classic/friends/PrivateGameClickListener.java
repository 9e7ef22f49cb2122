/*
 * Starts joining a lobby entry when it is tapped. The entry's game mode is first stored in
 * Settings. An entry without a password is entered at once. For a password-protected entry, a text
 * dialog asks for the private game name; its OK button passes the typed text to
 * GameNameDialogListener, and Cancel closes the dialog.
 */
package zenvivo.nebulous.classic.friends;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;

/** Click listener that joins a game, asking for the private game name first if needed. */
class PrivateGameClickListener implements View.OnClickListener {
	final FriendListAdapter owner;
	final LobbyEntry game;
	PrivateGameClickListener(FriendListAdapter owner,
			LobbyEntry game) {
		this.owner = owner;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		// The mode is stored before either path runs, so it is set even if the dialog is later
		// cancelled.
		Settings.instance.gameMode = Settings.toGameMode(game.gameType);
		if (game.hasPassword) {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
			
			builder.setTitle(
					owner.activity.getString(
							R.string.Specify_private_game_name));
			// Set up the input
			final EditText input = new EditText(owner.activity);
			// plain text input
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(input);
			// Set up the buttons
			builder.setPositiveButton(
					owner.activity.getResources().getString(R.string.OK),
					new GameNameDialogListener(this, input));
			builder.setNegativeButton(
					owner.activity.getResources().getString(R.string.CANCEL),
					new CancelDialogListener(this));
			// Set up flags
			AlertDialog dlg = builder.create();
			// The window is made non-focusable before show so that showing it does not reset the
			// activity's system UI visibility.
			dlg.getWindow().setFlags(
			        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dlg.show();
			// This copies the activity's system UI flags onto the dialog so both windows show the
			// same bars.
			dlg.getWindow().getDecorView().setSystemUiVisibility(
					owner.activity.getWindow().getDecorView().getSystemUiVisibility());
			// Focusable is restored only after show, so the text field can still take keyboard
			// input.
			dlg.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		} else {
			
			Settings.instance.client.enterGame(game);
		}
	}
	
}
