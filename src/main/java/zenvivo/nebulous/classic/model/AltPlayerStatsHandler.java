/*
 * Turns a JSON stats reply into a GameOptions object and passes it to the ClickableFragment
 * callback, or reports failure through its onError method. A null reply, or any exception while
 * reading the keys, leads to one onError call; exceptions also post a message through
 * Settings.instance.matchState first. Earned achievement ids are resolved through
 * Achievement.BY_ID into stats.members, and per-type completion percentages are collected into
 * stats.extras.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the account manager and the fragment that receives either the parsed stats or the error.
 */
class AltPlayerStatsHandler implements JsonResultCallback {
    final AccountManager owner;
    final ClickableFragment callback;

    AltPlayerStatsHandler(AccountManager owner, ClickableFragment callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        // success starts as "reply present" and is cleared by the catch block, so the single
        // onError call at the end covers both a null reply and a parse failure.
        boolean success = result != null;
        if (success) {
            GameOptions stats = new GameOptions();
            try {
                stats.title = result.getString("AccountName");
                stats.description = result.getString("ClanName");
                // Reads the same fields as PlayerStatsHandler, with DotsEaten stored in dotsEaten.
                stats.dotsEaten = result.getInt("DotsEaten");
                stats.blobsEaten = result.getInt("BlobsEaten");
                stats.blobsLost = result.getInt("BlobsLost");
                stats.biggestBlob = result.getInt("BiggestBlob");
                stats.massGained = result.getLong("MassGained");
                stats.massEjected = result.getLong("MassEjected");
                stats.ejectCount = result.getInt("EjectCount");
                stats.splitCount = result.getInt("SplitCount");
                stats.averageScore = result.getInt("AverageScore");
                stats.highestScore = result.getInt("HighestScore");
                stats.timesRestarted = result.getInt("TimesRestarted");
                stats.longestLife = result.getLong("LongestLifeMS");
                stats.gamesWon = result.getInt("GamesWon");
                stats.xp = result.getLong("XP");
                stats.smbhCollidedCount = result.getInt("SMBHCollidedCount");
                stats.smbhEatenCount = result.getInt("SMBHEatenCount");
                stats.bhCollidedCount = result.getInt("BHCollidedCount");
                // has alone is also true for an explicit JSON null, so isNull is checked too; the
                // Error text, when present, is kept in stats.password.
                if (result.has("Error") && !result.isNull("Error")) {
                    stats.password = result.getString("Error");
                } else {
                    stats.password = null;
                }
                // Each id is looked up in Achievement.BY_ID and cast to Achievement before it is
                // added to members.
                JSONArray achievementsEarned = result.getJSONArray("AchievementsEarned");
                for (int i = 0; i < achievementsEarned.length(); i++) {
                    Achievement achievement = (Achievement) Achievement.BY_ID.get(achievementsEarned.getInt(i));
                    stats.members.add(achievement);
                }
                JSONArray achievementStats = result.getJSONArray("AchievementStats");
                for (int i = 0; i < achievementStats.length(); i++) {
                    JSONObject object = achievementStats.getJSONObject(i);
                    Integer type = object.getInt("AchievementType");
                    // The double from PercentAchieved is narrowed to float and boxed, keyed by the
                    // boxed AchievementType int.
                    Float percentage = (float) object.getDouble("PercentAchieved");
                    stats.extras.put(type, percentage);
                }
                // locked is set only after every field has been read, just before the callback
                // gets the object.
                stats.locked = true;
                callback.onResult(stats);
            } catch (Exception ex) {
                Settings.instance.matchState.notifyMessage("Failed to parse stats result." + ex.getMessage());
                ex.printStackTrace();
                success = false;
            }
        }
        if (!success) {
            callback.onError("Stats could not be loaded", false);
        }
    }

}
