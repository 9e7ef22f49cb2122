/*
 * Asks the player to confirm flagging one lobby and names the lobby in the message; confirming
 * hands off to FlagConfirmListener, which reads this listener's adapter, name and id.
 */
package zenvivo.nebulous.classic.friends;

import android.app.AlertDialog;
import android.view.View;

import zenvivo.nebulous.classic.R;

class FlagLobbyListener implements View.OnClickListener {
        final LobbyAdapter adapter;
        final String lobbyName;
        final int lobbyId;
        FlagLobbyListener(LobbyAdapter lobbies, String name, int id) {
            super();
            adapter = lobbies;
            lobbyName = name;
            lobbyId = id;
        }
        @Override
        public void onClick(View v) {
            // The No button has no listener, so declining only closes the dialog and leaves the
            // list unchanged.
            new AlertDialog.Builder(adapter.context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(adapter.context.getResources().getString(R.string.Warning)).setMessage(adapter.context.getResources().getString(R.string.Are_you_sure_you_want_to_flag_this_lobby_as_inappropriate_) + " " + lobbyName).setPositiveButton(adapter.context.getResources().getString(R.string.Yes), new FlagConfirmListener(this)).setNegativeButton(adapter.context.getResources().getString(R.string.No), null).show();
        }
    }
