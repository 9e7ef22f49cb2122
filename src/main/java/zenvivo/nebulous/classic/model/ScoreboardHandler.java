/*
 * Turns a scoreboard reply into LeaderboardEntry objects and passes them to the ClickableFragment
 * callback. The Error text is not passed on; it is only added to the failure message when parsing
 * throws.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.LeaderboardEntry;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.classic.application.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ScoreboardHandler implements JsonResultCallback {
    final AccountManager owner;
    final ClickableFragment callback;

    ScoreboardHandler(AccountManager owner, ClickableFragment callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        if (result != null) {
            // error starts empty, so when the reply has no Error the failure message carries only
            // the exception text.
            String error = "";
            try {
                if (result.has("Error") && !result.isNull("Error")) {
                    error = result.getString("Error");
                }
                List<LeaderboardEntry> entries = new ArrayList<>();
                // Count sets the list size; each slot first gets a placeholder entry named "ERROR"
                // with score 0.
                int count = result.getInt("Count");
                for (int i = 0; i < count; i++) {
                    entries.add(new LeaderboardEntry("ERROR", 0));
                }
                JSONArray names = result.getJSONArray("Names");
                JSONArray scores = result.getJSONArray("Scores");
                // Names and Scores must each hold at least Count items; for Count 3 and two names,
                // getString(2) throws and the callback is skipped.
                for (int i = 0; i < count; i++) {
                    LeaderboardEntry entry = entries.get(i);
                    entry.name = names.getString(i);
                    entry.score = scores.getInt(i);
                }
                callback.onResult(entries);
            } catch (Exception ex) {
                // Failures are only reported and printed; the callback gets no error call.
                Settings.instance.matchState.notifyMessage("Failed to parse score result. " + error + " " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

}
