/*
 * Dialog button listener that does nothing itself; a standard AlertDialog button dismisses its
 * dialog after the click anyway.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class LobbyDismissListener implements DialogInterface.OnClickListener {

    final LobbyBrowserFragment uiFragment;

    LobbyDismissListener(LobbyBrowserFragment fragment_) {
        uiFragment = fragment_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ;
    }

}
