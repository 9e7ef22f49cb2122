/*
 * Re-enables the lobby's send button; SendButtonEnableTimerTask posts it to the UI thread.
 */
package zenvivo.nebulous.classic.application;

class SendButtonEnableTask
  implements Runnable
{
  final SendButtonEnableTimerTask timerTask;
  
  SendButtonEnableTask(SendButtonEnableTimerTask timerTask)
  {
    this.timerTask = timerTask;
  }
  
  @Override
  public void run()
  {
    timerTask.lobbyFragment.ibSend.setEnabled(true);
  }
}
