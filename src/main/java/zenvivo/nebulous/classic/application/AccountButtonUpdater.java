/*
 * Sets the activity's account button from the current screen and the client's state when run:
 * whether it shows, and which label it carries. It reads the shared Settings.instance client and
 * login state.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.GameMode2;

class AccountButtonUpdater implements Runnable
{
	final MainActivity activity;
	
	AccountButtonUpdater(MainActivity activity)
	{
		this.activity= activity;
	}
	
	@Override
	public void run()
	{
		// The button shows on the home menu, or on the game menu only while the client is
		// connected to a game. Every other screen hides it.
		if(activity.screen == Screen.HOME_MENU || (activity.screen == Screen.GAME_MENU  && Settings.instance.client.getConnectionState() == ConnectionState.CONNECTED_GAME))
			activity.bAccount.setVisibility(View.VISIBLE);

		else
			activity.bAccount.setVisibility(View.GONE);
		
		// Labels are tried in priority order: single-player play, then a login ticket, then the
		// changed flag, then news. For example, single-player with a ticket still shows the stats
		// label.
		if(Settings.instance.client.getPlayState() == GameMode2.SINGLE)
			activity.bAccount.setText(activity.getString(R.string.SP_Stats));
		
		else if(Settings.instance.loginTicket != null)
			activity.bAccount.setText(activity.getString(R.string.ACCOUNT));
		
		else if(Settings.instance.changed)
			activity.bAccount.setText(activity.getString(R.string.SIGNING_IN));
		
		else
			activity.bAccount.setText(activity.getString(R.string.News));
	}
}
