/*
 * Dialog button handler that reads the typed text as an int and sends a clan invite for that
 * number, logging any failure.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import zenvivo.nebulous.logging.AsyncLogger;

class MyClanIntInputListener implements DialogInterface.OnClickListener {
	final MyClanFragment fragment;
	final EditText input;
	MyClanIntInputListener(MyClanFragment ctx, EditText ref) {
		fragment = ctx;
		input = ref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			final String value = input.getText().toString();
			// A blank or non-numeric entry makes Integer.valueOf throw before sendClanInvite runs,
			// so no invite goes out and the catch only logs it.
			fragment.mainActivity.accountManager.sendClanInvite(Integer.valueOf(value));
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
