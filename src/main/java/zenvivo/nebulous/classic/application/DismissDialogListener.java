/*
 * Button handler for a player-list dialog whose click does nothing beyond letting the dialog
 * close.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final PlayerListFragment fragment;

    DismissDialogListener(PlayerListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
// Do nothing. just close the dialog.
    }
}
