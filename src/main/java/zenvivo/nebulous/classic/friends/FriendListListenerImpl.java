/*
 * Receives the reloaded friend list after a request is accepted and hands it to
 * RefreshFriendsRunnable on the UI thread.
 */
package zenvivo.nebulous.classic.friends;

import zenvivo.nebulous.classic.model.ListLoadCallback;

import java.util.ArrayList;

class FriendListListenerImpl implements ListLoadCallback
{
	final AcceptRequestClickListener parent;

	FriendListListenerImpl(AcceptRequestClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onResult(final ArrayList flist)
	{
		// With no activity, the result is dropped.
		if(parent.adapter.activity != null)
			parent.adapter.activity.runOnUiThread(new RefreshFriendsRunnable(this, flist));
	}
}
