/*
 * Button handler for an account dialog whose click performs no work, leaving the dialog to close
 * on its own when the button is pressed.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class AccountDismissListener implements DialogInterface.OnClickListener
{
    final AccountFragment fragment;

    AccountDismissListener(AccountFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Do nothing. just close the dialog.
    }
}
