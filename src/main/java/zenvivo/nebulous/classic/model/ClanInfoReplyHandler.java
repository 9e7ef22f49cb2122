/*
 * Handles a clan info reply by updating the shared clan role and name in Settings.instance and
 * notifying matchState. An error reply shows its text, and when it also names a ClanRole that is
 * not a valid rank, it clears the stored clan and calls notifyEnd. A successful reply stores the
 * role, keeps the name only for a valid role, and passes name, motd, public flag and role to
 * notifyDetailed.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class ClanInfoReplyHandler implements JsonResultCallback {
    final AccountManager owner;

    ClanInfoReplyHandler(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            if (result != null) {
                if (result.has("Error") && !result.isNull("Error")) {
                    String error = result.getString("Error");
                    Settings.instance.matchState.notifyMessageFlagged(error, true);
                    // Without a ClanRole key the error is only shown; with a role that parses to a
                    // real rank, the stored clan state is left as it was.
                    if (result.has("ClanRole")) {
                        ClanRank clanRole = ClanRank.INVALID;
                        try {
                            // valueOf throws IllegalArgumentException for a string that matches no
                            // constant name, so the role stays INVALID and the clan is cleared.
                            clanRole = ClanRank.valueOf(result.getString("ClanRole"));
                        } catch (IllegalArgumentException ex) {
                            // Ignore
                        }
                        if (clanRole == ClanRank.INVALID) {
                            Settings.instance.clanRole = ClanRank.INVALID;
                            Settings.instance.clanName = null;
                            Settings.instance.matchState.notifyEnd();
                        }
                    }
                } else {
                    String clanName = result.getString("ClanName");
                    ClanRank clanRole = ClanRank.INVALID;
                    try {
                        clanRole = ClanRank.valueOf(result.getString("ClanRole"));
                    } catch (IllegalArgumentException ex) {
                        // Ignore
                    }
                    // Settings are written before Motd and Public are read, so a reply that lacks
                    // either still updates role and name before the outer catch reports the
                    // failure.
                    Settings.instance.clanRole = clanRole;
                    if (clanRole == ClanRank.INVALID) {
                        Settings.instance.clanName = null;
                    } else {
                        Settings.instance.clanName = clanName;
                    }
                    String motd = result.getString("Motd");
                    boolean openClan = result.getBoolean("Public");
                    // notifyDetailed gets the reply's clanName even when the role is INVALID and
                    // the stored name was set to null.
                    Settings.instance.matchState.notifyDetailed(clanName, motd, openClan, clanRole);
                }
            }
        } catch (Exception ex) {
            // Any exception, including a missing ClanName or ClanRole, ends here with its message
            // appended.
            Settings.instance.matchState.notifyMessage("Failed to request clan info: " + ex.getMessage());
        }
    }

}
