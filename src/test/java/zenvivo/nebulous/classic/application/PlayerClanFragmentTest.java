/*
 * Opens another clan's page with its name taken from Settings.lastMessage. It opens the clan's
 * stats and checks that the GetClanStats body begins with ClanName=Cats. Back from stats lands on
 * the clan page again.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerClanFragmentTest extends ScreenTestBase {
    @Test
    public void aClansStatsAreRequestedByItsNameAndBackReturnsToTheClan() throws Exception {
        app.web();
        Settings.instance.lastMessage = "Cats";
        PlayerClanFragment clan = app.open(Screen.PLAYER_CLAN, PlayerClanFragment.TAG);
        assertEquals("Cats", clan.tvName.getText().toString());

        app.click(clan.bStats);
        assertEquals(Screen.VIEWING_STATS, app.activity.screen);
        AppScreens.await(() -> app.requests.containsKey("/api/account/GetClanStats"));
        // startsWith also pins ClanName as the first form field, with more fields after the
        // ampersand.
        assertTrue(app.requests.get("/api/account/GetClanStats").startsWith("ClanName=Cats&"));

        app.back();
        assertEquals(Screen.PLAYER_CLAN, app.activity.screen);
    }
}
