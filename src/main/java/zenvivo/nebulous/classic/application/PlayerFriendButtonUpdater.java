/*
 * Runnable that sets the friend button's label, enabled state and visibility from three flags
 * checked in priority order.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import zenvivo.nebulous.classic.R;

class PlayerFriendButtonUpdater implements Runnable {
	final PlayerFragment fragment;
	final boolean incomingRequest;
	final boolean requestSent;
	final boolean isFriend;
	/**
	 * Argument order is incoming, isFriend, sent: the third argument fills isFriend and the fourth
	 * requestSent.
	 */
	PlayerFriendButtonUpdater(PlayerFragment f, boolean ir, boolean is, boolean s) {
		fragment = f;
		incomingRequest = ir;
		isFriend = is;
		requestSent = s;
	}
	
	@Override
	public void run() {
		// An incoming request wins over the other flags; with incomingRequest and isFriend both
		// true, the button still offers to confirm.
		if (incomingRequest) {
			fragment.bAddFriend
			.setText(fragment.activity.getString(R.string.Confirm_Friend_Request));
			fragment.bAddFriend.setEnabled(true);
		} else if (isFriend) {
			fragment.bAddFriend.setVisibility(View.GONE);
		} else if (requestSent) {
			fragment.bAddFriend
					.setText(fragment.activity.getString(R.string.Friend_Request_Sent));
			fragment.bAddFriend.setEnabled(false);
		} else
			fragment.bAddFriend.setEnabled(true);
	}
}
