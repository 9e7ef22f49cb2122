/*
 * Confirm handler that removes the member in Settings.selectedSlot, disables the remove button
 * against repeat clicks, and reloads that player's stats.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class PlayerRemoveMemberListener implements DialogInterface.OnClickListener {
	final PlayerFragment fragment;
	PlayerRemoveMemberListener(PlayerFragment ctx) {
		fragment = ctx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.activity.accountManager.removeClanMember(Settings.instance.selectedSlot);
		fragment.bRemoveMember.setEnabled(false);
		fragment.activity.accountManager.getPlayerStats(null, fragment.playerId, fragment);
	}
}
