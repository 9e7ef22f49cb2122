package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.GameMode2;

class SignInStatusUpdateTask
  implements Runnable
{
  final AccountFragment accountFragment;
  
  SignInStatusUpdateTask(AccountFragment accountFragment)
  {
    this.accountFragment = accountFragment;
  }
  
  @Override
  public void run()
  {
    // While changed is set, cancel is shown and closing and sign-in are blocked. INVISIBLE (4)
    // keeps the close button's space.
    if (Settings.instance.changed)
    {
      accountFragment.bCancel.setVisibility(0);
      accountFragment.ibCloseAccountFragment.setVisibility(4);
      accountFragment.gPlusSignIn.setEnabled(false);
    }
    else
    {
      accountFragment.ibCloseAccountFragment.setVisibility(0);
      accountFragment.gPlusSignIn.setEnabled(true);
      accountFragment.bCancel.setVisibility(8);
    }
    // Single-player mode takes precedence over any sign-in state.
    if ((Settings.instance.client != null) && (Settings.instance.client.getPlayState() == GameMode2.SINGLE))
    {
      accountFragment.tvSignInStatus.setText(accountFragment.mainActivity.getString(R.string.Single_Player_Stats));
      accountFragment.llSignInBoxes.setVisibility(8);
      accountFragment.llSignOutBoxes.setVisibility(8);
      accountFragment.llSinglePlayerBoxes.setVisibility(0);
      return;
    }
    if (Settings.instance.loginTicket != null)
    {
      // The first comma-separated field becomes the shown ID, with "-1" if the split yields
      // nothing.
      String[] arrayOfString = Settings.instance.loginTicket.split(",");
      String str1 = "-1";
      if (arrayOfString.length > 0) {
        str1 = arrayOfString[0];
      }
      String str2 = accountFragment.mainActivity.getString(R.string.Signed_in_as_) + "\n" + Settings.instance.accountName;
      // The clan name is added on its own line in brackets.
      if (Settings.instance.clanName != null)
      {
        String str5 = str2 + "\n[";
        str2 = str5 + Settings.instance.clanName + "]";
      }
      String str4 = str2 + "\nID: " + str1;
      accountFragment.tvSignInStatus.setText(str4);
      accountFragment.llSignInBoxes.setVisibility(8);
      accountFragment.llSignOutBoxes.setVisibility(0);
      accountFragment.llSinglePlayerBoxes.setVisibility(8);
      return;
    }
    // With changed set and no ticket, sign-in is in progress, so all boxes are hidden.
    if (Settings.instance.changed)
    {
      accountFragment.tvSignInStatus.setText(accountFragment.mainActivity.getString(R.string.SIGNING_IN));
      accountFragment.llSignInBoxes.setVisibility(8);
      accountFragment.llSignOutBoxes.setVisibility(8);
      accountFragment.llSinglePlayerBoxes.setVisibility(8);
      return;
    }
    accountFragment.tvSignInStatus.setText(accountFragment.mainActivity.getString(R.string.Not_signed_in_));
    accountFragment.llSignInBoxes.setVisibility(0);
    accountFragment.llSignOutBoxes.setVisibility(8);
    accountFragment.llSinglePlayerBoxes.setVisibility(8);
  }
}
