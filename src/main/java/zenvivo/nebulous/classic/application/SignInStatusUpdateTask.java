/*
 * Updates the account fragment's sign-in area on the UI thread from Settings.instance. The cancel,
 * close and sign-in controls follow the changed flag. One of four states is then chosen, checked
 * in this order: single-player stats, signed in, signing in, not signed in. Each state sets all
 * three box groups, and the signing-in state hides them all.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;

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
    // While changed is set, cancel is shown and closing and sign-in are blocked. INVISIBLE
    // keeps the close button's space.
    if (Settings.instance.changed)
    {
      accountFragment.bCancel.setVisibility(View.VISIBLE);
      accountFragment.ibCloseAccountFragment.setVisibility(View.INVISIBLE);
      accountFragment.gPlusSignIn.setEnabled(false);
    }
    else
    {
      accountFragment.ibCloseAccountFragment.setVisibility(View.VISIBLE);
      accountFragment.gPlusSignIn.setEnabled(true);
      accountFragment.bCancel.setVisibility(View.GONE);
    }
    // Single-player mode comes first, so GameMode2.SINGLE shows the stats even when a login ticket
    // exists.
    if ((Settings.instance.client != null) && (Settings.instance.client.getPlayState() == GameMode2.SINGLE))
    {
      accountFragment.tvSignInStatus.setText(accountFragment.mainActivity.getString(R.string.Single_Player_Stats));
      accountFragment.llSignInBoxes.setVisibility(View.GONE);
      accountFragment.llSignOutBoxes.setVisibility(View.GONE);
      accountFragment.llSinglePlayerBoxes.setVisibility(View.VISIBLE);
      return;
    }
    if (Settings.instance.loginTicket != null)
    {
      // The ticket is split on commas and its first field is shown as the ID, so "123,abc" shows
      // "ID: 123". A ticket of "," splits to an empty array, so "-1" is shown.
      String[] ticketFields = Settings.instance.loginTicket.split(",");
      String shownId = "-1";
      if (ticketFields.length > 0) {
        shownId = ticketFields[0];
      }
      String status = accountFragment.mainActivity.getString(R.string.Signed_in_as_) + "\n" + Settings.instance.accountName;
      // With no clan name, the bracketed clan line is left out.
      if (Settings.instance.clanName != null)
      {
        status = status + "\n[" + Settings.instance.clanName + "]";
      }
      accountFragment.tvSignInStatus.setText(status + "\nID: " + shownId);
      accountFragment.llSignInBoxes.setVisibility(View.GONE);
      accountFragment.llSignOutBoxes.setVisibility(View.VISIBLE);
      accountFragment.llSinglePlayerBoxes.setVisibility(View.GONE);
      return;
    }
    // This is reached only with no single-player mode and no ticket. Here changed means a sign-in
    // is in progress, so all box groups are hidden.
    if (Settings.instance.changed)
    {
      accountFragment.tvSignInStatus.setText(accountFragment.mainActivity.getString(R.string.SIGNING_IN));
      accountFragment.llSignInBoxes.setVisibility(View.GONE);
      accountFragment.llSignOutBoxes.setVisibility(View.GONE);
      accountFragment.llSinglePlayerBoxes.setVisibility(View.GONE);
      return;
    }
    accountFragment.tvSignInStatus.setText(accountFragment.mainActivity.getString(R.string.Not_signed_in_));
    accountFragment.llSignInBoxes.setVisibility(View.VISIBLE);
    accountFragment.llSignOutBoxes.setVisibility(View.GONE);
    accountFragment.llSinglePlayerBoxes.setVisibility(View.GONE);
  }
}
