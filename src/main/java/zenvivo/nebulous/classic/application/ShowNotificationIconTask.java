/*
 * Makes the main activity's notification image visible; 0 is View.VISIBLE, and since this touches
 * a view it must run on the UI thread.
 */
package zenvivo.nebulous.classic.application;

class ShowNotificationIconTask
  implements Runnable
{
  final MainActivity mainActivity;
  
  ShowNotificationIconTask(MainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }
  
  @Override
  public void run()
  {
    mainActivity.ivNotification.setVisibility(0);
  }
}
