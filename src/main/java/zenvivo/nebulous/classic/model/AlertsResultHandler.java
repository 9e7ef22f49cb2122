/*
 * Applies an alerts response from the account server. It updates the stored clan role and name in
 * Settings and passes the friend-request and clan-invite flags to the listener. It also ends the
 * match state when the player has just left a clan. A null response is ignored.
 */
package zenvivo.nebulous.classic.model;

import org.json.JSONObject;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.ClanRank;

class AlertsResultHandler implements JsonResultCallback
{
    final AccountManager client;
    final StateChangeListener listener;
    AlertsResultHandler(AccountManager client, StateChangeListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResult(JSONObject obj) {
        try {

            if(obj != null) {
                if(obj.has("Error") && !obj.isNull("Error")) {
                    obj.getString("Error");
                }
                // A missing or non-boolean field throws and lands in the catch, which reports the
                // parse failure instead of updating any state.
                boolean hasFriendRequests = obj.getBoolean("HasFriendRequests");
                boolean hasClanInvites = obj.getBoolean("HasClanInvites");
                String clanName = obj.getString("ClanName");
                ClanRank clanRole = ClanRank.INVALID;
                try {
                    // An unknown role name throws IllegalArgumentException; the role then stays
                    // INVALID, which also clears the stored clan name.
                    clanRole = ClanRank.valueOf(obj.getString("ClanRole"));
                } catch(IllegalArgumentException ex) {
                    // continue
                }
                ClanRank oldClanRole = Settings.instance.clanRole;
                Settings.instance.clanRole = clanRole;
                if (clanRole == ClanRank.INVALID) Settings.instance.clanName = null;
                else Settings.instance.clanName = clanName;
                listener.onStateChanged(hasFriendRequests, hasClanInvites);

                // Compared with the role held before this response, so notifyEnd fires only on the
                // change from a valid role to INVALID.
                if (oldClanRole != ClanRank.INVALID && clanRole == ClanRank.INVALID) {
                    Settings.instance.matchState.notifyEnd();
                }
            }
        } catch(Exception ex) {
            Settings.instance.matchState.notifyMessage("Failed to parse alerts result."+ex.getMessage());
            ex.printStackTrace();

        }
    }
}
