package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteGameClickListener parent;
	DeleteConfirmListener(DeleteGameClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		// The entry's accountId is what goes to removeFriend. The entry is then removed locally
		// and the list redrawn.
		parent.owner.activity.accountManager.removeFriend(parent.game.accountId);
		parent.owner.remove(parent.game);
		parent.owner.notifyDataSetChanged();
	}
}
