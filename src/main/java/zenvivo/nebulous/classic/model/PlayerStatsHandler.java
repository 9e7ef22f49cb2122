/*
 * Builds a GameOptions object from a JSON stats reply and passes it to the ClickableFragment
 * callback once every key has been read. A null reply or a missing key produces a single onError
 * call; a parse exception is also posted through Settings.instance.matchState and printed first.
 * The Error text goes into stats.password, earned achievement ids are resolved through
 * Achievement.BY_ID, and per-type percentages go into stats.extras.
 */
package zenvivo.nebulous.classic.model;

import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.classic.application.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the account manager and the fragment that receives the stats or the error.
 */
class PlayerStatsHandler implements JsonResultCallback {
    final AccountManager owner;
    final ClickableFragment callback;

    PlayerStatsHandler(AccountManager owner, ClickableFragment callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        // success starts as "reply present" and the catch block clears it, so one onError call at
        // the end covers both failure paths.
        boolean success = result != null;
        if (success) {
            GameOptions stats = new GameOptions();
            try {
                stats.title = result.getString("AccountName");
                stats.description = result.getString("ClanName");
                // DotsEaten is stored in dotsEaten, XP in xp.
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
                // isNull is checked as well as has, because has is also true for an explicit JSON
                // null.
                if (result.has("Error") && !result.isNull("Error")) {
                    stats.password = result.getString("Error");
                } else {
                    stats.password = null;
                }
                JSONArray achievementsEarned = result.getJSONArray("AchievementsEarned");
                for (int i = 0; i < achievementsEarned.length(); i++) {
                    // Each earned id is looked up in Achievement.BY_ID and cast before being added
                    // to members.
                    Achievement achievement = (Achievement) Achievement.BY_ID.get(achievementsEarned.getInt(i));
                    stats.members.add(achievement);
                }
                JSONArray achievementStats = result.getJSONArray("AchievementStats");
                for (int i = 0; i < achievementStats.length(); i++) {
                    JSONObject object = achievementStats.getJSONObject(i);
                    Integer type = object.getInt("AchievementType");
                    // PercentAchieved is read as a double and narrowed to float, stored under the
                    // AchievementType int.
                    Float percentage = (float) object.getDouble("PercentAchieved");
                    stats.extras.put(type, percentage);
                }
                // locked is set only after all fields parsed, right before the callback.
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
