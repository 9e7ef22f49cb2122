/*
 * Cancel-button handler for the private game name dialog that closes the dialog without entering
 * any game.
 */
package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final PrivateGameClickListener parent;
	CancelDialogListener(PrivateGameClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
