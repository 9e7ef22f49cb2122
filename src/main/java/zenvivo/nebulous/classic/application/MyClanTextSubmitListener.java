package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import zenvivo.nebulous.game.GameLog;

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
			// The text is sanitized before submitting. An exception from either step is logged at
			// SEVERE level and the click has no other effect.
			final String value = GameState.sanitize(input.getText().toString());
			fragment.activity.clansProtocol.submitClanText(value);
		} catch (Exception ex) {
			GameLog.AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
