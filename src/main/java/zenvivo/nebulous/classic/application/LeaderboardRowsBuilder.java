/*
 * Runnable that rebuilds a LeaderboardsFragment's score table from a list of LeaderboardEntry
 * objects. It clears the table, adds a header row, then adds one row per entry in list order. Each
 * row's rank is computed from the fragment's offset plus the entry's position. The alias column
 * appears in the header and in every row only while the shared namesEnabled setting is on.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.LeaderboardEntry;

import java.util.List;

class LeaderboardRowsBuilder implements Runnable {

    final LeaderboardsFragment leaderboardFragment;
    final Activity activity;
    final List entries;

    LeaderboardRowsBuilder(LeaderboardsFragment fragment_, Activity activity_, List entries_) {
        leaderboardFragment = fragment_;
        activity = activity_;
        entries = entries_;
    }

    @Override
    public void run() {
        // Clearing first means each run replaces the table instead of appending to the rows
        // already there.
        leaderboardFragment.tlScores.removeAllViews();
        TableRow headerRow = new TableRow(activity);

        TextView textView1 = new TextView(activity);
        textView1.setText(activity.getString(R.string._Rank_));
        textView1.setTextColor(Color.WHITE); // hard coded color
        textView1.setGravity(Gravity.CENTER);
        headerRow.addView(textView1);

        // The header gets its alias cell under the same condition as each data row, so the header
        // and data columns stay aligned.
        if (Settings.instance.namesEnabled) {
            TextView textView2 = new TextView(activity);
            textView2.setText(activity.getString(R.string._Alias_));
            textView2.setTextColor(Color.WHITE); // hard coded color
            textView2.setGravity(Gravity.CENTER);
            headerRow.addView(textView2);
        }

        TextView textView3 = new TextView(activity);
        textView3.setText(activity.getString(R.string._Score_));
        textView3.setTextColor(Color.WHITE); // hard coded color
        textView3.setGravity(Gravity.CENTER);
        headerRow.addView(textView3);

        leaderboardFragment.tlScores.addView(headerRow);

        // One-based position within this list, added to the fragment's offset to give the
        // displayed rank; for example, offset 100 and the third entry show 103.
        int x = 1;
        for (Object leaderboardEntry : entries) {
            // Entries arrive as a raw List, so every element must be a LeaderboardEntry or this
            // cast throws.
            LeaderboardEntry entry = (LeaderboardEntry) leaderboardEntry;
            TableRow rankAndPlayerNameAndScoreRow = new TableRow(activity);

            TextView rankNumber = new TextView(activity);
            rankNumber.setText(String.valueOf(leaderboardFragment.offset + x));
            rankNumber.setTextColor(Color.WHITE); // hard coded color
            rankNumber.setGravity(Gravity.CENTER);
            // Data cells use 10sp text, while header cells keep the default size.
            rankNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            rankAndPlayerNameAndScoreRow.addView(rankNumber);

            if (Settings.instance.namesEnabled) {
                TextView playerName = new TextView(activity);
                playerName.setText(entry.name);
                playerName.setTextColor(Color.WHITE);
                playerName.setGravity(Gravity.CENTER);
                playerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                rankAndPlayerNameAndScoreRow.addView(playerName);
            }

            TextView score = new TextView(activity);
            score.setText(String.valueOf(entry.score));
            score.setTextColor(Color.WHITE);
            score.setGravity(Gravity.CENTER);
            score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            rankAndPlayerNameAndScoreRow.addView(score);

            leaderboardFragment.tlScores.addView(rankAndPlayerNameAndScoreRow);
            x += 1;
        }
    }

}
