/*
 * Accepts an incoming friend request from a FriendListAdapter row. The click sends addFriend,
 * marks the entry MUTUAL locally and rebinds the row's captured views at once, so the buttons
 * change before any reply arrives. It then asks for the full friend list, whose result reaches
 * RefreshFriendsRunnable through FriendListListenerImpl and replaces the adapter's contents.
 */
package zenvivo.nebulous.classic.friends;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.LobbyEntry;

class AcceptRequestClickListener implements View.OnClickListener
{


	final FriendListAdapter adapter;
	final LobbyEntry friend;
	final TextView nameView;
	final TextView statusView;
	final ImageButton joinBtn;
	final ImageButton acceptBtn;
	final ImageButton removeBtn;
	final ImageButton optionsBtn;
	final ImageView viewBtn;


	AcceptRequestClickListener(FriendListAdapter adapter, LobbyEntry friend, TextView nameView, TextView statusView, ImageButton joinBtn, ImageButton acceptBtn, ImageButton removeBtn, ImageButton optionsBtn, ImageView viewBtn)
	{
		this.adapter = adapter;
		this.friend = friend;
		this.nameView = nameView;
		this.statusView = statusView;
		this.joinBtn = joinBtn;
		this.acceptBtn = acceptBtn;
		this.removeBtn = removeBtn;
		this.optionsBtn = optionsBtn;
		this.viewBtn = viewBtn;
	}

	@Override
	public void onClick(View v)
	{
		adapter.activity.accountManager.addFriend( friend.accountId);
		friend.friendState = FriendState.MUTUAL;

		 adapter.bindView(friend, nameView, statusView, joinBtn, acceptBtn, removeBtn, optionsBtn, viewBtn);
		adapter.notifyDataSetChanged();

		 // The fetched list later replaces the locally edited entry in the adapter.
		 adapter.activity.accountManager.getFriends(new FriendListListenerImpl(this));
	}
}
