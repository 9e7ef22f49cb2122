/*
 * Carries out a confirmed lobby flag: records the lobby name as pending, drops the listing from
 * the adapter's list, reports the lobby id to the server and redraws.
 */
package zenvivo.nebulous.classic.friends;

import android.content.DialogInterface;

import zenvivo.nebulous.classic.application.Settings;

class FlagConfirmListener implements DialogInterface.OnClickListener {
        final FlagLobbyListener parent;
        FlagConfirmListener(FlagLobbyListener parent) {
            super();
            this.parent = parent;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Settings.instance.pendingIds.add(parent.lobbyName);
            // Removes only the first listing with the matching id and then stops, so the loop
            // never walks indexes that shifted after the removal.
            for (int i = 0; i < parent.adapter.lobbies.size(); i++) {
                if (parent.adapter.lobbies.get(i).id == parent.lobbyId) {
                    parent.adapter.lobbies.remove(i);
                    break;
                }
            }
            Settings.instance.client.sendGroupLobbyWarning(parent.lobbyId, Settings.instance.connectionStatus);
            parent.adapter.notifyDataSetChanged();
        }
    }
