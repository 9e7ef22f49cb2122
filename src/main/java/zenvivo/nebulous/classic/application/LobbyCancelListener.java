/*
 * Dialog button listener that cancels the dialog it was clicked in, which also fires any cancel
 * listener registered on that dialog.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;

class LobbyCancelListener implements DialogInterface.OnClickListener {

    final LobbyBrowserFragment uiLobbyFragment;

    LobbyCancelListener(LobbyBrowserFragment fragment_) {
        uiLobbyFragment = fragment_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
