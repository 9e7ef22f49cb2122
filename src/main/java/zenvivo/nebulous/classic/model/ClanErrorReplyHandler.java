/*
 * Shows the Error text of a clan reply, flagged, through Settings.instance.matchState; a null
 * reply, or one without a non-null Error, changes nothing.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class ClanErrorReplyHandler implements JsonResultCallback {
    final AccountManager owner;

    ClanErrorReplyHandler(AccountManager owner) {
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
            // An exception while handling the reply is reported with a generic message instead.
            Settings.instance.matchState.notifyMessage("Unknown Error.");
        }
    }

}
