/*
 * Dialog button handler that sends the typed text to the account manager's joinClan, logging any
 * exception.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import zenvivo.nebulous.logging.AsyncLogger;

class PlayerListInputListener implements DialogInterface.OnClickListener {
	final PlayerListFragment fragment;
	final EditText input;
	PlayerListInputListener(PlayerListFragment ctx, EditText ref) {
		fragment = ctx;
		input = ref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			final String value = input.getText().toString();
			// The text is passed unchanged, with no sanitize or parsing, so an empty entry still
			// reaches joinClan.
			fragment.activity.accountManager.joinClan(value);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
