/*
 * Shows the Error text of a clan join reply, flagged, through matchState; null replies and replies
 * without a non-null Error are ignored.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class ClanJoinErrorHandler implements JsonResultCallback {
    final AccountManager owner;

    ClanJoinErrorHandler(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            if (result != null) {
                if (result.has("Error") && !result.isNull("Error")) {
                    Settings.instance.matchState.notifyMessageFlagged(result.getString("Error"), true);
                }
            }
        } catch (Exception ex) {
            // Exceptions while handling the reply are reported with a generic message.
            Settings.instance.matchState.notifyMessage("Unknown Error.");
        }
    }

}
