/*
 * Applies a clan info update reply to Settings.instance and notifies matchState with its details.
 * An Error is shown first, and the reply is still parsed when it also carries ClanName. An
 * unrecognized role becomes INVALID, which clears the stored clan name.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class ClanInfoUpdateFallbackHandler implements JsonResultCallback {
    final AccountManager owner;

    ClanInfoUpdateFallbackHandler(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            if (result != null) {
                // Parsing continues after the error is shown, unless the reply lacks ClanName.
                if (result.has("Error") && !result.isNull("Error")) {
                    Settings.instance.matchState.notifyMessageFlagged(result.getString("Error"), true);
                    if (!result.has("ClanName")) {
                        return;
                    }
                }
                String clanName = result.getString("ClanName");
                ClanRank clanRole = ClanRank.INVALID;
                try {
                    // A role string that matches no ClanRank constant leaves clanRole at INVALID
                    // instead of aborting the update.
                    clanRole = ClanRank.valueOf(result.getString("ClanRole"));
                } catch (IllegalArgumentException ex) {
                    // Ignore
                }
                // Role and name are stored before Motd and Public are read, so a failure on those
                // keys comes after settings have already changed.
                Settings.instance.clanRole = clanRole;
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
            // Missing keys and other parse exceptions are reported with their message appended.
            Settings.instance.matchState.notifyMessage("Failed to update clan info:" + ex.getMessage());
        }
    }

}
