package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.GameClient;

class ServiceToggleTask
  implements Runnable
{
  final MainActivity mainActivity;
  
  ServiceToggleTask(MainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }
  
  @Override
  public void run()
  {
    // A loaded ad is shown. Otherwise a new ad is chosen and loaded and the static active
    // flag is cleared.
    if (mainActivity.adManager.isAdLoaded())
    {
      mainActivity.adManager.showAd(mainActivity);
      return;
    }
    mainActivity.adManager.chooseAndLoadAd(mainActivity);
    GameClient.active = false;
  }
}
