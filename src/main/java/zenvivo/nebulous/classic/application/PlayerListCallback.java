/*
 * Receives a list result and, while the fragment still has an activity, posts a PlayerListUpdater
 * with a copy and the original list.
 */
package zenvivo.nebulous.classic.application;

import java.util.ArrayList;

import zenvivo.nebulous.classic.model.ListUpdateCallback;

class PlayerListCallback implements ListUpdateCallback {
	final PlayerListFragment fragment;
	PlayerListCallback(PlayerListFragment ctx) {
		fragment = ctx;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(ArrayList result) {
		if (fragment.activity != null) {
			@SuppressWarnings({ "rawtypes" })
			final ArrayList copy = new ArrayList(result);
			fragment.activity.runOnUiThread(new PlayerListUpdater(this, copy, result));
		}
	}

}
