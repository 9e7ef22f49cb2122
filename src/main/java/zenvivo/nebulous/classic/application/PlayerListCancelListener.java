/*
 * Dialog button handler with an empty click method, so this button sends nothing and leaves the
 * list fragment unchanged.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class PlayerListCancelListener implements DialogInterface.OnClickListener {
	final PlayerListFragment fragment;
	PlayerListCancelListener(PlayerListFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// does nothing
	}
}
