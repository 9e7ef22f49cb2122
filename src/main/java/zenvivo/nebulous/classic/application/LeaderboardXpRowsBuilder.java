/*
 * Runnable that rebuilds a LeaderboardsFragment's table from a list of RankEntry objects, showing
 * rank, an optional alias, and XP with a level. It clears the table and adds a header. In the
 * relative and my-clan scopes it first looks up the row holding the player's account or clan name,
 * and it draws that row in yellow. Clan scopes turn XP into a rank with Experience.rankFromXp, and
 * the other scopes use levelFromXp.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.ScoreboardScope;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.RankEntry;

import java.text.NumberFormat;
import java.util.List;

class LeaderboardXpRowsBuilder implements Runnable {

    final LeaderboardsFragment leaderboardFragment;
    final Activity activity;
    final List entries;

    LeaderboardXpRowsBuilder(LeaderboardsFragment fragment_, Activity activity_, List entries_) {
        leaderboardFragment = fragment_;
        activity = activity_;
        entries = entries_;
    }

    @Override
    public void run() {
        // Clearing first makes each run replace the previous table.
        leaderboardFragment.tlScores.removeAllViews();
        TableRow headerRow = new TableRow(activity);

        TextView textView1 = new TextView(activity);
        textView1.setText(activity.getString(R.string._Rank_));
        textView1.setTextColor(Color.WHITE);
        textView1.setGravity(Gravity.CENTER);
        headerRow.addView(textView1);

        if (Settings.instance.namesEnabled) {
            TextView textView2 = new TextView(activity);
            textView2.setText(activity.getString(R.string._Alias_));
            textView2.setTextColor(Color.WHITE); // hard coded color
            textView2.setGravity(Gravity.CENTER);
            headerRow.addView(textView2);
        }

        TextView textView3 = new TextView(activity);
        textView3.setText(activity.getString(R.string._XP_) + " (" + activity.getString(R.string.Level) + ")");
        textView3.setTextColor(Color.WHITE); // hard coded color
        textView3.setGravity(Gravity.CENTER);
        headerRow.addView(textView3);

        leaderboardFragment.tlScores.addView(headerRow);

        // Stays -1, matching no row, in other scopes, when the name is null, or when no entry
        // carries the name.
        int myIndex = -1;
        if (leaderboardFragment.scope == ScoreboardScope.RELATIVE || leaderboardFragment.scope == ScoreboardScope.MY_CLAN) {
            String myName = null;
            if (leaderboardFragment.scope == ScoreboardScope.RELATIVE) {
                myName = Settings.instance.accountName;
            }
            else {
                myName = Settings.instance.clanName;
            }

            if (myName != null) {
                // Index 5 is tried before the scan, which is skipped if it matches; otherwise the
                // first match wins. For example, names at 2 and 5 yield 5, and a name only at 2
                // yields 2.
                if (entries.size() > 5 && ((RankEntry) entries.get(5)).name.equals(myName)) {
                    myIndex = 5;
                }
                else {
                    for (int i = 0; i < entries.size(); i++) {
                        // find the index of MY record
                        if (((RankEntry) entries.get(i)).name.equals(myName)) {
                            myIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        // Rows keep list order, and the displayed rank is the entry's own rank field, not its
        // position.
        for (int x = 0; x < entries.size(); x++) {
            RankEntry rankEntry = (RankEntry) entries.get(x);

            int color = Color.WHITE;
            if (x == myIndex) {
                color = Color.YELLOW;
            }

            {
                TableRow row = new TableRow(activity);
                TextView rank = new TextView(activity);
                rank.setText(String.valueOf(rankEntry.rank));
                rank.setTextColor(color);
                rank.setGravity(Gravity.CENTER);
                rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                row.addView(rank);
                if (Settings.instance.namesEnabled) {
                    TextView username = new TextView(activity);
                    String alias = rankEntry.name;
                    // Aliases longer than 16 characters are cut to their first 16, so a
                    // 20-character name shows only 16.
                    if (alias.length() > 16) {
                        alias = alias.substring(0, 16);
                    }
                    username.setText(alias);
                    username.setTextColor(color);
                    username.setGravity(Gravity.CENTER);
                    username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    row.addView(username);
                }
                TextView xp = new TextView(activity);
                int level = 0;
                // GLOBAL_CLAN and MY_CLAN show a rank derived from XP, and every other scope shows
                // the player level formula.
                if (leaderboardFragment.scope == ScoreboardScope.GLOBAL_CLAN || leaderboardFragment.scope == ScoreboardScope.MY_CLAN) {
                    level = Experience.rankFromXp(rankEntry.xp);
                }
                else {
                    level = Experience.levelFromXp(rankEntry.xp);
                }
                // XP uses the default locale's integer grouping, so 1234567 shows as 1,234,567 in
                // an English locale, followed by the level in parentheses.
                xp.setText(String.valueOf(NumberFormat.getIntegerInstance().format(rankEntry.xp) + " (" + level + ")"));
                xp.setTextColor(color);
                xp.setGravity(Gravity.CENTER);
                xp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                row.addView(xp);
                leaderboardFragment.tlScores.addView(row);
            }
        }
    }

}
