/*
 * Refreshes the game menu fragment's views on the UI thread, and does nothing if that fragment is
 * null.
 */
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
    if (mainActivity.gameMenuFragment != null) {
      mainActivity.gameMenuFragment.updateViews();
    }
  }
}
