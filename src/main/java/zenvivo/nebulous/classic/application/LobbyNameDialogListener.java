/*
 * Dialog button listener that sends the typed name to the client, either entering a private game
 * or joining a lobby, and then cancels the dialog.
 */
package zenvivo.nebulous.classic.application;

import android.content.DialogInterface;
import android.widget.EditText;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.model.AccessScope;

class LobbyNameDialogListener implements DialogInterface.OnClickListener {

    final LobbyBrowserFragment uiLobbyFragment;
    final EditText uiNameField;

    LobbyNameDialogListener(LobbyBrowserFragment fragment_, EditText field_) {
        uiLobbyFragment = fragment_;
        uiNameField = field_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing happens when the fragment has no activity.
        if (uiLobbyFragment.activity != null) {
            String name = uiNameField.getText().toString();
            // An empty name only gets an error message on the field; nothing is sent and the
            // dialog is not cancelled.
            if (name.length() == 0)
                uiNameField.setError(uiLobbyFragment.getResources().getString(R.string.Must_Specify_Name_));
            else {
                // Any status other than PRIVATE_GAME joins a lobby instead.
                if (Settings.instance.connectionStatus == AccessScope.PRIVATE_GAME) {
                    Settings.instance.client.enterGame(name);
                }
                else {
                    Settings.instance.client.joinLobby(name, Settings.instance.playerAlias, "");
                }
                dialog.cancel();
            }
        }
    }

}
