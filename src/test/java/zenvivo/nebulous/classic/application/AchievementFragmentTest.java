/*
 * Adds two achievements straight into the default single-player stats, opens the achievement list
 * from the account screen, and checks the progress line and that Done returns to the account menu.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import zenvivo.nebulous.game.Achievement;

public class AchievementFragmentTest extends ScreenTestBase {
    @Test
    public void singlePlayerAchievementsShowTheirProgressAndDoneGoesBack() {
        app.startSinglePlayer();
        Settings.instance.modeStats.defaultStats.members.add(Achievement.DOT_NIBBLER);
        Settings.instance.modeStats.defaultStats.members.add(Achievement.DOGE_POUND);

        AccountFragment account = app.open(Screen.ACCOUNT_MENU, AccountFragment.TAG);
        app.click(account.bSPAchievements);
        AchievementFragment achievements = app.shown(AchievementFragment.TAG);

        int total = Achievement.ALL.size();
        // The percentage is integer division of 2 × 100 by the total. With 40 achievements, for
        // example, 200 / 40 gives 5.
        assertEquals(String.format("Progress: %d / %d (%d%%)", 2, total, 200 / total),
                achievements.tvAchievementProgress.getText().toString());

        app.click(achievements.bDone);
        assertEquals(Screen.ACCOUNT_MENU, app.activity.screen);
    }
}
