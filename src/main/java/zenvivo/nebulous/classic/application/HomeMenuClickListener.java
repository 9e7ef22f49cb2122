package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class HomeMenuClickListener
  implements DialogInterface.OnClickListener
{
  final MainActivity mainActivity;
  
  HomeMenuClickListener(MainActivity paramMainActivity)
  {
    mainActivity = paramMainActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Any dialog button returns to the home menu.
    mainActivity.setScreen(Screen.HOME_MENU);
  }
}
