/*
 * Removes the confirmed member through the account manager, then drops the entry from the adapter
 * and redraws the list.
 */
package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;

class RemoveFriendConfirmListener implements DialogInterface.OnClickListener
{
	final RemoveFriendClickListener parent;

	RemoveFriendConfirmListener(RemoveFriendClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		parent.screen.activity.accountManager.removeClanMember(parent.friend.accountId);

		parent.screen.remove(parent.friend);
		parent.screen.notifyDataSetChanged();
	}

}
