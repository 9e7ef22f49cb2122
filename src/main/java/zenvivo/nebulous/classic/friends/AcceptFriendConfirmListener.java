package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;

class AcceptFriendConfirmListener implements DialogInterface.OnClickListener
{

	final AcceptFriendClickListener parent;

	AcceptFriendConfirmListener(AcceptFriendClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The entry's accountId is used as the member id. The local rank is updated
		// without waiting for the service.
		parent.screen.activity.accountManager.promoteClanMember(parent.friend.accountId);
		parent.friend.clanRank = parent.friend.clanRank.promote();

		parent.screen.notifyDataSetChanged();

	}

}
