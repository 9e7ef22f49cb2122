/*
 * Dialog confirm handler for renaming the clan: it cleans the text, shows the fragment's loading
 * state, then asks the account manager to set the name.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import zenvivo.nebulous.logging.AsyncLogger;

/**
 * Sends the clan name typed in the dialog after passing it through Settings.sanitize.
 */
class MyClanNameInputListener implements DialogInterface.OnClickListener {
	final MyClanFragment fragment;
	final EditText input;
	MyClanNameInputListener(MyClanFragment ctx, EditText ref) {
		fragment = ctx;
		input = ref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			final String value = Settings.sanitize(input.getText().toString());
			// showLoading comes after sanitize, so if sanitize throws, neither the loading state
			// nor the request happens and only the log records it.
			fragment.showLoading();
			fragment.mainActivity.accountManager.setClanName(value);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
