/*
 * Switches the activity to Screen.HOME_MENU when any button of its dialog is pressed; which button
 * is ignored.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class HomeMenuClickListener
  implements DialogInterface.OnClickListener
{
  final MainActivity mainActivity;
  
  HomeMenuClickListener(MainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    mainActivity.setScreen(Screen.HOME_MENU);
  }
}
