/*
 * Replaces the clan member adapter's contents with the copy, hides the loading label, requests
 * account status and sets the page label.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import java.util.ArrayList;

/**
 * Applies a fetched player list to the list fragment on the UI thread.
 */
class PlayerListUpdater implements Runnable {
	final PlayerListCallback owner;
	final ArrayList copy;
	final ArrayList original;
	PlayerListUpdater(PlayerListCallback o, ArrayList c, ArrayList l) {
		owner = o;
		copy = c;
		original = l;
	}

	@Override
	public void run() {
		owner.fragment.clanMembersAdapter.clear();
		owner.fragment.clanMembersAdapter.addAll(copy);
		owner.fragment.clanMembersAdapter.notifyDataSetChanged();
		owner.fragment.tvLoading.setVisibility(View.GONE);
		
		// Status is requested only for a non-empty result, and it is sent the copy.
		if (original.size() > 0)
			Settings.instance.client.requestAccountStatus(copy);

		// The page label is offset / 100 + 1 over a fixed 10, so offset 200 shows "3/10".
		owner.fragment.tvFriendCount.setText((owner.fragment.offset / 100 + 1)
				+ "/" + 10);
	}
}
