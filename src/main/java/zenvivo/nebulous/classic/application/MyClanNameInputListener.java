package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import zenvivo.nebulous.game.GameLog;

/**
 * Sends the clan name typed in the dialog after passing it through GameState.sanitize.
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
		// Any exception from sanitizing or submitting is logged at SEVERE level. The user sees no
		// error.
		try {
			final String value = GameState.sanitize(input.getText().toString());
			fragment.showLoading();
			fragment.activity.clansProtocol.submitClanName(value);
		} catch (Exception ex) {
			GameLog.AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
