/*
 * Runs StatsDatabase on Robolectric's application context, opening a helper before each test and
 * closing it after. It checks that updateStats stores each figure of a game under the row for its
 * mode, with null as its own row. Modes never saved must still read back as zero rows carrying
 * their mode. A mode row deleted from single_player_stats must be inserted again on the next save.
 */
package zenvivo.nebulous.classic.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;

@RunWith(RobolectricTestRunner.class)
public class StatsDatabaseTest {

    private StatsDatabase db;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        db = new StatsDatabase(context);
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds a finished-game record from the given xp and dots, with every other figure fixed.
     * longestLife 123456789012 is beyond int range, so reading it back exactly shows the column
     * keeps a long. DatabaseBackupTest reuses this builder.
     */
    static GameOptions finishedGame(long xp, int dots) {
        GameOptions stats = new GameOptions();
        stats.xp = xp;
        stats.dotsEaten = dots;
        stats.gamesWon = 1;
        stats.highestScore = 5000;
        stats.longestLife = 123456789012L;
        stats.massEjected = 77;
        return stats;
    }

    @Test
    public void finishedGameLandsUnderItsModeAndAll() {
        // The null row and the CTF row are updated separately, and each call must report success.
        assertTrue(db.updateStats(null, finishedGame(900, 40)));
        assertTrue(db.updateStats(GameMode.CTF, finishedGame(300, 12)));

        GameOptions all = db.getStats(null);
        GameOptions ctf = db.getStats(GameMode.CTF);
        assertEquals(null, all.mode);
        assertEquals(900, all.xp);
        assertEquals(40, all.dotsEaten);
        assertEquals(GameMode.CTF, ctf.mode);
        assertEquals(300, ctf.xp);
        assertEquals(12, ctf.dotsEaten);
        assertEquals(1, ctf.gamesWon);
        assertEquals(5000, ctf.highestScore);
        assertEquals(123456789012L, ctf.longestLife);
        assertEquals(77, ctf.massEjected);
        // the other modes keep their zero rows
        assertEquals(0, db.getStats(GameMode.FFA).xp);
        // Even an untouched mode's row reads back with its own mode set.
        assertEquals(GameMode.SOCCER, db.getStats(GameMode.SOCCER).mode);
    }

    @Test
    public void missingModeRowIsInsertedOnSave() {
        // Deletes the SOCCER row directly, keyed by the mode's name in gameMode, so the save must
        // insert a new row rather than update one.
        db.getWritableDatabase().delete("single_player_stats", "gameMode=?", new String[]{"SOCCER"});

        assertTrue(db.updateStats(GameMode.SOCCER, finishedGame(50, 3)));

        assertEquals(50, db.getStats(GameMode.SOCCER).xp);
        assertEquals(3, db.getStats(GameMode.SOCCER).dotsEaten);
    }
}
