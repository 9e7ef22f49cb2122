/*
 * Submits one score through the client's stats reporter during single play and opens leaderboards
 * from the game menu. It then reads the table, where the lone entry sits at row 1 with rank, name
 * and score as text. Back returns to the game menu, not home.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;

import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

public class LeaderboardsFragmentTest extends ScreenTestBase {
    @Test
    public void singlePlayerShowsTheLocalBoardFromTheGameMenu() {
        // Names are on, and the name Bob is asserted in the row below.
        Settings.instance.namesEnabled = true;
        app.startSinglePlayer();
        Settings.instance.client.statsReporter.submit(7L, "Bob", 1234);

        app.click(((GameMenuFragment) app.shown(GameMenuFragment.TAG)).bLeaderboards);
        assertEquals(Screen.LEADER_BOARDS_MENU, app.activity.screen);
        LeaderboardsFragment boards = app.shown(LeaderboardsFragment.TAG);

        // Two children for one submitted score, so the entry is the row at index 1, after the
        // first row.
        assertEquals(2, boards.tlScores.getChildCount());
        TableRow row = (TableRow) boards.tlScores.getChildAt(1);
        assertEquals("1", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("Bob", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("1234", ((TextView) row.getChildAt(2)).getText().toString());

        app.back();
        assertEquals(Screen.GAME_MENU, app.activity.screen);
    }
}
