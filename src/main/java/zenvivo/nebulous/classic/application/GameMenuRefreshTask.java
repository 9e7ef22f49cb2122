package zenvivo.nebulous.classic.application;

class GameMenuRefreshTask
  implements Runnable
{
  final MainActivity mainActivity;
  
  GameMenuRefreshTask(MainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }
  
  @Override
  public void run()
  {
    GameMenuFragment localGameMenuFragment = mainActivity.gameMenuFragment;
    // The menu fragment may not exist yet, and then nothing is refreshed.
    if (localGameMenuFragment != null) {
      localGameMenuFragment.updateViews();
    }
  }
}
