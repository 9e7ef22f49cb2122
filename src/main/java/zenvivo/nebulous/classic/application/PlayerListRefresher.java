/*
 * Runnable that tells the friends adapter its data changed so its views redraw.
 */
package zenvivo.nebulous.classic.application;

class PlayerListRefresher implements Runnable {
	final PlayerListFragment fragment;
	PlayerListRefresher(PlayerListFragment f) {
		fragment = f;
	}
	
	@Override
	public void run() {
		fragment.friendsAdapter.notifyDataSetChanged();
	}

}
