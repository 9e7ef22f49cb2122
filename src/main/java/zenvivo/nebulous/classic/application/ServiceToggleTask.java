package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameClient;

class ServiceToggleTask
  implements Runnable
{
  final MainActivity mainActivity;
  
  ServiceToggleTask(MainActivity paramMainActivity)
  {
    mainActivity = paramMainActivity;
  }
  
  @Override
  public void run()
  {
    // A true last result activates the client. Otherwise btnCsAccount runs and the static active
    // flag is cleared.
    if (mainActivity.gameClient.getLastResult())
    {
      mainActivity.gameClient.activate(mainActivity);
      return;
    }
    mainActivity.gameClient.btnCsAccount(mainActivity);
    GameClient.active = false;
  }
}
