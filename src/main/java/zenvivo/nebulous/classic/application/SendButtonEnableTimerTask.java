/*
 * Runs on a java.util.Timer thread and posts a SendButtonEnableTask to the fragment's activity,
 * because views may only be changed on the UI thread.
 */
package zenvivo.nebulous.classic.application;

import java.util.TimerTask;

class SendButtonEnableTimerTask
  extends TimerTask
{
  final LobbyFragment lobbyFragment;
  
  SendButtonEnableTimerTask(LobbyFragment lobbyFragment)
  {
    this.lobbyFragment = lobbyFragment;
  }
  
  @Override
  public void run()
  {
    lobbyFragment.getActivity().runOnUiThread(new SendButtonEnableTask(this));
  }
}
