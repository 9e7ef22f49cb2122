package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import zenvivo.nebulous.logging.AsyncLogger;

import java.util.logging.Level;

class LobbyIntegerDialogListener implements DialogInterface.OnClickListener {

    final LobbyBrowserFragment uiFragment;
    final MainActivity uiActivity;
    final EditText input;

    LobbyIntegerDialogListener(LobbyBrowserFragment fragment_, MainActivity act_, EditText input_) {
        uiFragment = fragment_;
        uiActivity = act_;
        input = input_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Empty or non-numeric input throws NumberFormatException before addFriend is
            // called. That and any client exception are logged at SEVERE.
            uiActivity.accountManager.addFriend(Integer.valueOf(input.getText().toString()));
        }
        catch (Exception e) {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
    }

}
