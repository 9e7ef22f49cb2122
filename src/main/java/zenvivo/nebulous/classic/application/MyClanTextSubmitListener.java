/*
 * Dialog button handler that cleans the typed text with Settings.sanitize and asks the account
 * manager to create a clan with that name.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import zenvivo.nebulous.logging.AsyncLogger;

class MyClanTextSubmitListener implements DialogInterface.OnClickListener {
	final MyClanFragment fragment;
	final EditText input;
	MyClanTextSubmitListener(MyClanFragment ctx, EditText ref) {
		fragment = ctx;
		input = ref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			final String value = Settings.sanitize(input.getText().toString());
			// Exceptions from sanitize or createClan are caught and logged at SEVERE rather than
			// passed back to the dialog.
			fragment.mainActivity.accountManager.createClan(value);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
