/*
 * Button handler for a dialog on the account screen; its click does no work, so the dialog's
 * standard button handling simply closes it.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class AccountCancelListener implements DialogInterface.OnClickListener
{
    final AccountFragment fragment;

    AccountCancelListener(AccountFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Do nothing. just close the dialog.
    }
}
