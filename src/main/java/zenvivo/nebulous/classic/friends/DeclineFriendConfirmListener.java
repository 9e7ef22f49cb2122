package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;

class DeclineFriendConfirmListener implements DialogInterface.OnClickListener
{

	final DeclineFriendClickListener parent;

	DeclineFriendConfirmListener(DeclineFriendClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The entry's accountId is used as the member id. The local rank is updated
		// without waiting for the service.
		parent.screen.activity.accountManager.demoteClanMember(parent.friend.accountId);
		parent.friend.clanRank = parent.friend.clanRank.demote();

		parent.screen.notifyDataSetChanged();

	}

}
