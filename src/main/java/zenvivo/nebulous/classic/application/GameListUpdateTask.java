/*
 * Refreshes the lobby's player list on the UI thread and enables the start button only when the
 * local player is listed first. While a countdown runs, it also posts a server line to the chat
 * with the seconds left.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;

import zenvivo.nebulous.classic.R;

import java.util.List;

class GameListUpdateTask
  implements Runnable
{
  final Activity activity;
  final float countdown;
  final List names;
  final LobbyFragment lobbyFragment;
  
  GameListUpdateTask(LobbyFragment lobbyFragment, List names, float countdown, Activity activity)
  {
    this.lobbyFragment = lobbyFragment;
    this.names = names;
    this.countdown = countdown;
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    int m = 0;
    // Only the first player in the list (the host) may start the game
    lobbyFragment.bStart.setEnabled((names.size() > 0) && (((String)names.get(0)).equals(Settings.instance.playerAlias)));
    // The adapter is cleared and refilled in list order, so it mirrors names exactly.
    lobbyFragment.playersAdapter.clear();
    for (; m < names.size(); m++) {
      lobbyFragment.playersAdapter.add(names.get(m));
    }
    lobbyFragment.playersAdapter.notifyDataSetChanged();
    if (countdown > 0.0F) {
      // Seconds round up: a countdown of 2.3 shows 3, and 0.4 shows 1. The sender id -1 is passed
      // to onMessage.
      lobbyFragment.onMessage(-1, activity.getString(R.string.SERVER), activity.getString(R.string.Joining_game_in_) + (int)Math.ceil(countdown) + "...");
    }
  }
}
