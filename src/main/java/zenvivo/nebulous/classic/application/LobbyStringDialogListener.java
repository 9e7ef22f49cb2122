/*
 * Dialog button listener that passes the text field's contents to the account manager as a clan to
 * join. Any exception from that call is caught and logged at SEVERE with its message instead of
 * propagating out of the click.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import zenvivo.nebulous.logging.AsyncLogger;

import java.util.logging.Level;

class LobbyStringDialogListener implements DialogInterface.OnClickListener {

    final LobbyBrowserFragment uiFragment;
    final MainActivity uiActivity;
    final EditText input;

    LobbyStringDialogListener(LobbyBrowserFragment fragment_, MainActivity act_, EditText input_) {
        uiFragment = fragment_;
        uiActivity = act_;
        input = input_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            uiActivity.accountManager.joinClan(input.getText().toString());
        }
        catch (Exception e) {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
    }

}
