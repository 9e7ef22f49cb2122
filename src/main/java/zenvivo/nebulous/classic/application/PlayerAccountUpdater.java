/*
 * Runnable that fills the player fragment's account views from a GameOptions record, or shows an
 * error when it is null.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.GameOptions;

class PlayerAccountUpdater implements Runnable {
	final PlayerFragment fragment;
	final GameOptions account;
	PlayerAccountUpdater(PlayerFragment f, GameOptions a) {
		fragment = f;
		account = a;
	}
	
	@Override
	public void run() {
		// A null account shows the ERROR string as the name and "---" as the level instead of
		// calling showAccountInfo.
		if (account == null) {
			fragment.tvAccountName.setText(fragment.activity.getString(R.string.ERROR));
			fragment.tvAccountLevel.setText("---");
		} else {
			fragment.showAccountInfo(account.title, account.description, account.xp);
		}
	}
}
