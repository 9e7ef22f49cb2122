/*
 * Runs on the UI thread to replace the friend adapter's contents with a freshly loaded list and
 * redraw it. It then asks the client for the online status of the mutual friends in that list.
 */
package zenvivo.nebulous.classic.friends;

import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.classic.application.Settings;

import java.util.ArrayList;
import java.util.List;

class RefreshFriendsRunnable implements Runnable
{

	final FriendListListenerImpl parent;
	final ArrayList friends;

	RefreshFriendsRunnable(FriendListListenerImpl parent, ArrayList friends)
	{
		this.parent = parent;
		this.friends = friends;
	}

	@Override
	public void run()
	{
		parent.parent.adapter.clear();
		parent.parent.adapter.addAll(friends);
		parent.parent.adapter.notifyDataSetChanged();

		List mutuals = new ArrayList();
		for(LobbyEntry f : (ArrayList<LobbyEntry>)friends)
		{
			if(f.friendState == FriendState.MUTUAL)
				mutuals.add(f);
		}

		if(friends.size() > 0)
			Settings.instance.client.requestAccountStatus(mutuals);
	}
}
