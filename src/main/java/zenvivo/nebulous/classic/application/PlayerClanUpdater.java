/*
 * Runnable that updates the player clan view from Settings.lastMessage: empty shows not-in-a-clan
 * and hides stats and achievements, otherwise it shows the text and requests clan info.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import zenvivo.nebulous.classic.R;

class PlayerClanUpdater implements Runnable {
	final PlayerClanFragment fragment;
	final MainActivity activity;
	PlayerClanUpdater(PlayerClanFragment ctx, MainActivity act) {
		fragment = ctx;
		activity = act;
	}
	
	@Override
	public void run() {
		// lastMessage must be non-null, since length() is called on it directly.
		if (Settings.instance.lastMessage.length() == 0) {
			fragment.tvName.setText(fragment.getResources().getString(R.string.Not_in_a_clan_));
			fragment.bStats.setVisibility(View.GONE);
			fragment.bAchievements.setVisibility(View.GONE);
		} else {
			fragment.tvName.setText(Settings.instance.lastMessage);
			fragment.bStats.setVisibility(View.VISIBLE);
			fragment.bAchievements.setVisibility(View.VISIBLE);
			// Clan info is requested only in this branch, when a clan name is shown.
			activity.accountManager.getClanInfo();
		}
	}

}
