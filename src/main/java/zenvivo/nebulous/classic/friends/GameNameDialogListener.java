/*
 * OK-button handler for the private game name dialog that enters the parent's game under the name
 * typed in the dialog.
 */
package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;
import android.widget.EditText;

import zenvivo.nebulous.classic.application.Settings;

/** The game name listener per alert dialog. */
class GameNameDialogListener implements DialogInterface.OnClickListener {
	final PrivateGameClickListener parent;
	final EditText input;
	GameNameDialogListener(PrivateGameClickListener parent, EditText input) {
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// The text is read when OK is pressed, not at construction, so it holds what the player
    	// typed.
    	String text = input.getText().toString();
    	Settings.instance.client.enterGame(parent.game, text);
	}
}
