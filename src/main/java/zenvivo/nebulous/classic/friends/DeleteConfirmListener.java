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
		// The game's maxPlayers value is what goes to deleteGame. The entry is then removed
		// locally and the list redrawn.
		parent.owner.activity.accountManager.removeFriend(parent.game.maxPlayers);
		parent.owner.remove(parent.game);
		parent.owner.notifyDataSetChanged();
	}
}
