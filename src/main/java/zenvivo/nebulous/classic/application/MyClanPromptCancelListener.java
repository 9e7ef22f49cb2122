/*
 * Dialog button handler with an empty click method; pressing it triggers no account request and no
 * fragment change.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class MyClanPromptCancelListener implements DialogInterface.OnClickListener {
	final MyClanFragment fragment;
	MyClanPromptCancelListener(MyClanFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
