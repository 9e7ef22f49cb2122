/*
 * Shows the Error text of a clan reply, flagged, through Settings.instance.matchState, and does
 * nothing for a null reply or one whose Error key is absent or JSON null.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONObject;

class ClanDisbandErrorHandler implements JsonResultCallback {
    final AccountManager owner;

    ClanDisbandErrorHandler(AccountManager owner) {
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
            // Any exception while reading or showing the error becomes this generic message.
            Settings.instance.matchState.notifyMessage("Unknown Error.");
        }
    }

}
