package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import zenvivo.nebulous.logging.AsyncLogger;

class MyClanStringInputListener implements DialogInterface.OnClickListener {
	final MyClanFragment fragment;
	final EditText input;
	MyClanStringInputListener(MyClanFragment ctx, EditText ref) {
		fragment = ctx;
		input = ref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// Unlike the clan name and clan text handlers, this sends the player name without
			// Settings.sanitize. Exceptions are logged.
			final String value = input.getText().toString();
			fragment.mainActivity.accountManager.joinClan(value);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
