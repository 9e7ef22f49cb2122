/*
 * Dialog button handler that parses the typed text as an int and passes it to the account
 * manager's addFriend.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import zenvivo.nebulous.logging.AsyncLogger;

class AccountIntInputListener implements DialogInterface.OnClickListener {
	final AccountFragment fragment;
	final EditText input;
	AccountIntInputListener(AccountFragment ctx, EditText ref) {
		fragment = ctx;
		input = ref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			final String str = input.getText().toString();
			// Empty or non-numeric text such as "abc" throws NumberFormatException here, so the
			// catch logs it at SEVERE and addFriend is skipped.
			final int value = Integer.valueOf(str);
			fragment.mainActivity.accountManager.addFriend(value);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
}
