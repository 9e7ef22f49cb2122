/*
 * Checks that the statistics screen, opened from the account menu's single-player button, shows
 * the FFA values from Settings.instance.statsByMode while its level line uses the overall XP in
 * modeStats.defaultStats. The per-mode XP (100) and overall XP (50000) differ, so the test can
 * tell which one feeds the level and confirm that viewing leaves ffa.xp unchanged.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;

public class StatisticsFragmentTest extends ScreenTestBase {
    @Test
    public void singlePlayerStatsShowPerModeValuesWithTheOverallLevel() {
        app.startSinglePlayer();
        GameOptions ffa = (GameOptions) Settings.instance.statsByMode.get(GameMode.FFA);
        ffa.dotsEaten = 7;
        ffa.xp = 100;
        Settings.instance.modeStats.defaultStats.xp = 50000;

        AccountFragment account = app.open(Screen.ACCOUNT_MENU, AccountFragment.TAG);
        app.click(account.bSPStats);
        StatisticsFragment stats = app.shown(StatisticsFragment.TAG);
        app.click(stats.bFFA);

        assertEquals("7", stats.tvDots.getText().toString());
        // The level sits between a space and a newline in tvXP, so the match covers the whole
        // number and not a digit inside a longer one.
        assertTrue(stats.tvXP.getText().toString().contains(" " + Experience.levelFromXp(50000) + "\n"));
        // Viewing does not write the overall XP into the stored per-mode stats.
        assertEquals(100, ffa.xp);

        app.click(stats.bDone);
        assertEquals(Screen.ACCOUNT_MENU, app.activity.screen);
    }
}
