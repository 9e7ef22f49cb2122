/*
 * Turns a connection state reported by the client into the screen the activity should show, by
 * passing it to setScreen when run. Before switching, the two game-entry states also stop the
 * notification blinker and hide its icon.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

import zenvivo.nebulous.game.ConnectionState;

class ConnectionStateRunnable implements Runnable
{
	final MainActivity activity;
	final ConnectionState state;
	
	ConnectionStateRunnable(MainActivity activity, ConnectionState state)
	{
		this.activity = activity;
		this.state = state;
	}
	
	@Override
	public void run()
	{
		// There is no default branch, so a state without a case here leaves the screen unchanged.
		switch(state)
		{
		case DISCONNECTED:
			activity.setScreen(Screen.HOME_MENU);
			break;

		case CONNECTING_GAME:
			// The blinker may be null. When it exists it is stopped and the notification icon is
			// hidden before the connecting screen appears.
			if(activity.notificationBlinker != null)
			{
				activity.notificationBlinker.stop();
				activity.ivNotification.setVisibility(View.GONE);
			}

			activity.setScreen(Screen.CONNECTING_GAME);
			break;

		case CONNECTING_LOBBIES:
			activity.setScreen(Screen.CONNECTING_LOBBIES);
			break;

		case CONNECTED_GAME:
			activity.setScreen(Screen.GAME_MENU);
			break;

		case CONNECTED_LOBBIES:
			activity.setScreen(Screen.LOBBY_BROWSER_MENU);
			break;

		case JOINED_GAME:
			activity.setScreen(Screen.IN_GAME);
			break;

		case JOINED_LOBBY:
			activity.setScreen(Screen.IN_LOBBY);
			break;
			
		case JOINING_GAME:
			activity.setScreen(Screen.JOINING_GAME);
			break;
			
		case JOINING_LOBBY:
			activity.setScreen(Screen.JOINING_LOBBY);
			break;
			
		// Entering a game reuses the joining screen rather than a screen of its own. Like
		// connecting to a game, it clears the blinker first.
		case ENTERING_GAME:
			if(activity.notificationBlinker != null)
			{
				activity.notificationBlinker.stop();
				activity.ivNotification.setVisibility(View.GONE);
			}

			activity.setScreen(Screen.JOINING_GAME);
			break;
		}
	}
}
