/*
 * Dialog confirm handler that asks the account manager to leave the clan, ignoring which button
 * was pressed.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class MyClanConfirmListener implements DialogInterface.OnClickListener {
	final MyClanFragment fragment;
	MyClanConfirmListener(MyClanFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.mainActivity.accountManager.leaveClan();
	}
}
