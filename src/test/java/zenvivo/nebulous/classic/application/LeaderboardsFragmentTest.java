package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;

import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

import standin.game.GameServerStandIn;
import zenvivo.nebulous.classic.model.Region;

public class LeaderboardsFragmentTest extends ScreenTestBase {
    @Test
    public void singlePlayerShowsTheLocalBoardFromTheGameMenu() {
        Settings.instance.namesEnabled = true;
        app.startSinglePlayer();
        Settings.instance.client.statsReporter.submit(7L, "Bob", 1234);

        app.click(((GameMenuFragment) app.shown(GameMenuFragment.TAG)).bLeaderboards);
        assertEquals(Screen.LEADER_BOARDS_MENU, app.activity.screen);
        LeaderboardsFragment boards = app.shown(LeaderboardsFragment.TAG);

        assertEquals(2, boards.tlScores.getChildCount());
        TableRow row = (TableRow) boards.tlScores.getChildAt(1);
        assertEquals("1", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("Bob", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("1234", ((TextView) row.getChildAt(2)).getText().toString());

        app.back();
        assertEquals(Screen.GAME_MENU, app.activity.screen);
    }

    @Test
    public void aBoardWithNoEntriesShowsNoRowsOfTheBoardBefore() throws Exception {
        app.web();
        app.replies.put("/api/account/GetXPLeaderBoard", "{\"Names\":[\"Ann\"],\"XPs\":[900],\"StartIndex\":0}");
        app.replies.put("/api/account/GetClanXPLeaderBoard", "{\"Names\":[],\"XPs\":[],\"StartIndex\":0}");
        // null when the port is taken: a server that an earlier test left there serves the game
        GameServerStandIn server = GameServerStandIn.start(GameServerStandIn.PORT, null);
        try {
            Settings.instance.region = Region.DEBUG;
            app.click(((HomeFragment) app.shown(HomeFragment.TAG)).bConnect);
            AppScreens.await(() -> app.activity.screen == Screen.GAME_MENU);
            app.click(((GameMenuFragment) app.shown(GameMenuFragment.TAG)).bLeaderboards);
            LeaderboardsFragment boards = app.shown(LeaderboardsFragment.TAG);

            app.click(boards.bGlobalXP);
            AppScreens.await(() -> boards.tlScores.getChildCount() == 2);
            app.click(boards.bGlobalClanXP);
            AppScreens.await(() -> boards.tlScores.getChildCount() == 1);
        } finally {
            if (server != null) server.shutdown();
        }
    }
}
