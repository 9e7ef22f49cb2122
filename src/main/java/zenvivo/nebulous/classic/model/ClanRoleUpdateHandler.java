/*
 * Handles a reply that updates the account's clan role: an Error is shown, otherwise role and name
 * go into Settings.instance and matchState.notifyMessageWith gets the result.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class ClanRoleUpdateHandler implements JsonResultCallback {

    final AccountManager owner;

    ClanRoleUpdateHandler(AccountManager owner) {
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
                        // A role string matching no ClanRank constant leaves the role INVALID
                        // instead of throwing.
                        clanRole = ClanRank.valueOf(result.getString("ClanRole"));
                    } catch (IllegalArgumentException ex) {
                        // Ignore
                    }
                    Settings.instance.clanRole = clanRole;
                    if (clanRole == ClanRank.INVALID) {
                        Settings.instance.clanName = null;
                    } else {
                        Settings.instance.clanName = clanName;
                    }
                    // Unlike the stored name, the reply's clanName is passed even when the role is
                    // INVALID, together with the parsed role.
                    Settings.instance.matchState.notifyMessageWith(clanName, clanRole);
                }
            }
        } catch (Exception ex) {
            Settings.instance.matchState.notifyMessage("Unknown Error.");
        }
    }

}
