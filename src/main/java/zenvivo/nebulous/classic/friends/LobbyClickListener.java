/*
 * Joins the tapped lobby, or runs the adapter's callback instead when the player has no alias yet.
 */
package zenvivo.nebulous.classic.friends;

import android.view.View;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.model.AccessScope;

class LobbyClickListener implements View.OnClickListener {
        final LobbyAdapter adapter;
        final String lobbyberName;
        final GameMode settings;
        LobbyClickListener(LobbyAdapter lobbies, String lobbyberName, GameMode settings) {
            super();
            adapter = lobbies;
            this.lobbyberName = lobbyberName;
            this.settings = settings;
        }
        @Override
        public void onClick(View v) {
            // With an empty alias no join is attempted; only actions.onFinished runs.
            if (Settings.instance.playerAlias.length() == 0) {
                adapter.actions.onFinished();
            } else {
                // roomName is set before either call, so the client already holds the target room
                // name.
                Settings.instance.client.roomName = lobbyberName;
                // On a private game connection the lobby is entered directly by name; otherwise
                // joinLobby also sends the alias and the mode name.
                if (Settings.instance.connectionStatus == AccessScope.PRIVATE_GAME) {
                    Settings.instance.client.enterGame(lobbyberName);
                } else {
                    Settings.instance.client.joinLobby(lobbyberName, Settings.instance.playerAlias, Settings.getModeName(settings, adapter.hidden, adapter.context.getResources()));
                }
            }
        }
    }
