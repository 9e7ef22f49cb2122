/*
 * Handles a reply that changes clan roles: an Error is shown, otherwise the reply's role and clan
 * name are stored in Settings.instance and matchState.notifyMessageWith is called.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class ClanRoleAdminHandler implements JsonResultCallback {

    final AccountManager owner;

    ClanRoleAdminHandler(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            if (result != null) {
                if (result.has("Error") && !result.isNull("Error")) {
                    Settings.instance.matchState.notifyMessageFlagged(result.getString("Error"), true);
                } else {
                    String clanName = result.getString("ClanName");
                    ClanRank clanRole = ClanRank.INVALID;
                    try {
                        // An unparseable role falls back to INVALID rather than failing the reply.
                        clanRole = ClanRank.valueOf(result.getString("ClanRole"));
                    } catch (IllegalArgumentException ex) {
                        // Ignore
                    }
                    Settings.instance.clanRole = clanRole;
                    // An INVALID role nulls the stored clan name, whatever name the reply carried.
                    if (clanRole == ClanRank.INVALID) {
                        Settings.instance.clanName = null;
                    } else {
                        Settings.instance.clanName = clanName;
                    }
                    // Passes the stored name, which is null for an INVALID role, and always
                    // ClanRank.ADMIN rather than the parsed role.
                    Settings.instance.matchState.notifyMessageWith(Settings.instance.clanName, ClanRank.ADMIN);
                }
            }
        } catch (Exception ex) {
            Settings.instance.matchState.notifyMessage("Unknown Error.");
        }
    }

}
