/*
 * Drives the single-player flow through the UI helper from ScreenTestBase, with Settings.instance
 * as the state every screen reads and writes. Picking spinner entries on the setup screen updates
 * the difficulty and map size, and the Play button creates a local GameRoom, sets the client's
 * play state to SINGLE and moves to the game menu. A second test plays a short game against a bot,
 * forcing movement, a split, an eject and a death by editing cell masses and positions, then reads
 * the saved stats back from the activity's stats database. A third checks that an oversized player
 * count is cut to the map's cap when the setup screen opens.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.Difficulty;
import zenvivo.nebulous.game.GameClient2;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.GameRoom;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.Player;

public class SinglePlayerSetupFragmentTest extends ScreenTestBase {
    @Test
    public void playStartsALocalGameWithTheChosenOptionsAndShowsTheGameMenu() {
        app.click(((HomeFragment) app.shown(HomeFragment.TAG)).bSinglePlayer);
        SinglePlayerSetupFragment setup = app.shown(SinglePlayerSetupFragment.TAG);
        // Spinner position 2 is expected to give Difficulty.all[2] and position 1
        // MapSize.sizes[1], so spinner order follows those arrays.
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

    /** A game against bots: they move, the stick steers, split and eject act, a lost life's stats are stored. */
    @Test
    public void aSinglePlayerGameRunsAndItsStatsAreStored() throws Exception {
        app.startSinglePlayer();
        app.click(((GameMenuFragment) app.shown(GameMenuFragment.TAG)).bPlay);
        GameClient2 session = Settings.instance.client.session;
        // The game starts asynchronously, so the test polls until the in-game screen is up and the
        // local player has at least one cell.
        AppScreens.await(() -> app.activity.screen == Screen.IN_GAME && session.getLocalPlayer().cellCount > 0);
        GameRoom room = Settings.instance.gameSession;
        // The local player's index into room.players is its room field; the bot is taken as
        // whichever of slots 0 and 1 is not the local player.
        Player me = room.players[session.getLocalPlayer().room];
        Player bot = room.players[me.room == 0 ? 1 : 0];
        float botX = bot.cells[0].x, botY = bot.cells[0].y, myX = me.cells[0].x;

        // moveX and prevX are written under stateLock so the game thread reads both values from
        // the same update.
        session.stateLock.lock();
        session.getLocalPlayer().moveX = 0f;   // as VirtualJoystick does: angle 0 (+x), full power
        session.getLocalPlayer().prevX = 1f;
        session.stateLock.unlock();
        // The second condition accepts a cell already near the right edge (room.size - 1), where
        // it could not gain 5 more units.
        AppScreens.await(() -> me.cells[0].x > myX + 5 || me.cells[0].x > room.size - 1);
        // the bot steers on its own, maybe straight up or down
        assertTrue(Math.abs(bot.cells[0].x - botX) + Math.abs(bot.cells[0].y - botY) > 0.01f);

        // The test polls canSplit rather than asserting it at once, giving the game loop time to
        // act on the new mass of 100.
        me.cells[0].setMass(100, true);
        AppScreens.await(() -> session.getLocalPlayer().canSplit());
        Settings.instance.client.requestPing();   // split
        // A split must show both in the life's stats and as a second local cell.
        AppScreens.await(() -> me.stats.splits == 1 && session.getLocalPlayer().cellCount == 2);
        AppScreens.await(() -> session.getLocalPlayer().hasBigCell());
        Settings.instance.client.requestStatus(); // eject
        AppScreens.await(() -> me.stats.ejects > 0);

        // Both stun timers must have run out and the bot must still have a cell before the
        // collision is staged.
        AppScreens.await(() -> me.stunTimer <= 0 && bot.stunTimer <= 0 && bot.cellCount > 0);
        // Every local cell drops to mass 5 and the bot's first cell grows to 500, so the bot is
        // the one that eats.
        for (int i = 0; i < me.cellCount; i++) me.cells[i].setMass(5, true);
        bot.cells[0].setMass(500, true);
        java.io.File highScores = new java.io.File(app.activity.getFilesDir(), "local_high_scores.xml");
        // The bot is moved onto the local cell on every poll, so the contact is retried until the
        // high-score file exists.
        AppScreens.await(() -> {
            bot.cells[0].x = me.cells[0].x;
            bot.cells[0].y = me.cells[0].y;
            return highScores.exists(); // saved last, after the stats
        });
        // the life's stats are stored for its mode and for all modes
        for (GameOptions saved : new GameOptions[] {app.activity.statsDatabase.getStats(null), app.activity.statsDatabase.getStats(room.gameMode)}) {
            assertEquals(1, saved.splitCount);
            assertTrue(saved.ejectCount > 0 && saved.timesRestarted > 0);
        }
    }

    @Test
    public void playerCountIsClampedToTheMapsCap() {
        // 10000 is set before the screen opens; the test then expects exactly the cap for the
        // current mode and size, in Settings and as the number of entries in sMaxPlayerCount.
        Settings.instance.singlePlayerCount = 10000;
        app.click(((HomeFragment) app.shown(HomeFragment.TAG)).bSinglePlayer);
        SinglePlayerSetupFragment setup = app.shown(SinglePlayerSetupFragment.TAG);
        int cap = AbstractGameServer.getPlayerCap(Settings.instance.gameMode, Settings.instance.gameSize);
        assertEquals(cap, Settings.instance.singlePlayerCount);
        assertEquals(cap, setup.sMaxPlayerCount.getAdapter().getCount());
    }
}
