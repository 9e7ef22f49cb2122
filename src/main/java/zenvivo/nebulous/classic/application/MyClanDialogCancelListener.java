/*
 * Dialog button handler with an empty body, so pressing its button sends no request and changes no
 * state.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class MyClanDialogCancelListener implements DialogInterface.OnClickListener {
	final MyClanFragment fragment;
	MyClanDialogCancelListener(MyClanFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do
	}
}
