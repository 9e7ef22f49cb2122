/*
 * Applies a clan info update reply to Settings.instance and passes name, motd, public flag and
 * role to notifyDetailed. It differs from ClanInfoUpdateFallbackHandler only in how it treats a
 * role string it cannot parse.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class ClanInfoUpdateHandler implements JsonResultCallback {
    final AccountManager owner;

    ClanInfoUpdateHandler(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            if (result != null) {
                // The error is shown but parsing continues, so a reply that also carries clan
                // fields still updates settings. One without them ends after the error.
                if (result.has("Error") && !result.isNull("Error")) {
                    Settings.instance.matchState.notifyMessageFlagged(result.getString("Error"), true);
                    if (!result.has("ClanName")) {
                        return;
                    }
                }
                String clanName = result.getString("ClanName");
                // No fallback here: a role string that matches no ClanRank constant throws
                // IllegalArgumentException into the outer catch, so settings stay unchanged and
                // the failure message is shown.
                ClanRank clanRole = ClanRank.valueOf(result.getString("ClanRole"));
                Settings.instance.clanRole = clanRole;
                // An INVALID role clears the stored clan name; any other role stores the reply's
                // name.
                if (clanRole == ClanRank.INVALID) {
                    Settings.instance.clanName = null;
                } else {
                    Settings.instance.clanName = clanName;
                }
                String motd = result.getString("Motd");
                boolean openClan = result.getBoolean("Public");
                Settings.instance.matchState.notifyDetailed(clanName, motd, openClan, clanRole);
            }
        } catch (Exception ex) {
            // Shows the exception message after the fixed prefix.
            Settings.instance.matchState.notifyMessage("Failed to update clan info:" + ex.getMessage());
        }
    }

}
