/*
 * Shows an error alert on the UI thread. Any of eight known English server messages is first
 * swapped for its localized string resource. Any other message is shown as received, so a new
 * server message appears in the server's wording until a branch is added here.
 */
package zenvivo.nebulous.classic.application;

import common.ui.dialog.alert.AlertHelper;

import zenvivo.nebulous.classic.R;

class ErrorDialogTask
  implements Runnable
{
  final String errorMessage;
  final MainActivity mainActivity;
  
  ErrorDialogTask(MainActivity mainActivity, String errorMessage)
  {
    this.mainActivity = mainActivity;
    this.errorMessage = errorMessage;
  }
  
  @Override
  public void run()
  {
    // Replace known server messages with their localized text
    String shownMessage = errorMessage;
    // Matching uses equals, so it is exact and case-sensitive: "no such user found." falls through
    // and is shown as sent. errorMessage must be non-null, since equals is called on it.
    if (errorMessage.equals("No such user found.")) {
      shownMessage = mainActivity.getString(R.string.No_such_user_found_);
    } else if (errorMessage.equals("No open public clans exist.")) {
      shownMessage = mainActivity.getString(R.string.No_open_public_clans_exist_);
    } else if (errorMessage.equals("You aren't invited to that clan.")) {
      shownMessage = mainActivity.getString(R.string.You_aren_t_invited_to_that_clan_);
    } else if (errorMessage.equals("No such clan exists.")) {
      shownMessage = mainActivity.getString(R.string.No_such_clan_exists_);
    } else if (errorMessage.equals("That clan is full.")) {
      shownMessage = mainActivity.getString(R.string.That_clan_is_full_);
    } else if (errorMessage.equals("Other user is not a member of your clan.")) {
      shownMessage = mainActivity.getString(R.string.Other_user_is_not_a_member_of_your_clan_);
    } else if (errorMessage.equals("You can't be your own friend.")) {
      shownMessage = mainActivity.getString(R.string._You_can_t_be_your_own_friend_);
    } else if (errorMessage.equals("A clan with that name already exists.")) {
      shownMessage = mainActivity.getString(R.string.A_clan_with_that_name_already_exists_);
    }
    AlertHelper.show(mainActivity, "Error", shownMessage, mainActivity.getString(R.string.OK));
  }
}
