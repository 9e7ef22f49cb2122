package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.Difficulty;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.MapSize;

public class SinglePlayerSetupFragmentTest extends ScreenTestBase {
    @Test
    public void playStartsALocalGameWithTheChosenOptionsAndShowsTheGameMenu() {
        app.click(((HomeFragment) app.shown(HomeFragment.TAG)).bSinglePlayer);
        SinglePlayerSetupFragment setup = app.shown(SinglePlayerSetupFragment.TAG);
        app.pick(setup.sDifficulty, 2);
        app.pick(setup.sGameSize, 1);
        assertEquals(Difficulty.all[2], Settings.instance.difficulty);
        assertEquals(MapSize.sizes[1], Settings.instance.gameSize);

        app.click(setup.bPlay);
        assertNotNull(Settings.instance.gameSession);
        assertEquals(GameMode2.SINGLE, Settings.instance.client.getPlayState());
        assertEquals(Screen.GAME_MENU, app.activity.screen);
        assertNotNull(app.shown(GameMenuFragment.TAG));
    }

    @Test
    public void playerCountIsClampedToTheMapsCap() {
        Settings.instance.singlePlayerCount = 10000;
        app.click(((HomeFragment) app.shown(HomeFragment.TAG)).bSinglePlayer);
        SinglePlayerSetupFragment setup = app.shown(SinglePlayerSetupFragment.TAG);
        int cap = AbstractGameServer.getPlayerCap(Settings.instance.gameMode, Settings.instance.gameSize);
        assertEquals(cap, Settings.instance.singlePlayerCount);
        assertEquals(cap, setup.sMaxPlayerCount.getAdapter().getCount());
    }
}
