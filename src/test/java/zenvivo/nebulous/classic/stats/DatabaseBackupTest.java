/*
 * Seeds StatsDatabase and AchievementStore with one finished game and one achievement, with
 * external storage mounted. It then checks that DatabaseBackup copies both stores out and back.
 * After a backup, later changes are undone by restore. With both backup files deleted, loadStats
 * returns -1, restore returns false, and the live data stays as it was.
 */
package zenvivo.nebulous.classic.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.GameMode;

@RunWith(RobolectricTestRunner.class)
public class DatabaseBackupTest {

    private Context context;
    private StatsDatabase stats;
    private AchievementStore achievements;

    @Before
    public void setUp() {
        // The backup files live under external storage, so it is marked mounted before anything is
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        stats = new StatsDatabase(context);
        achievements = new AchievementStore(context);
        // The same 900 xp, 40 dot game goes to the null row and to the FFA row, so both start from
        // equal figures.
        stats.updateStats(null, StatsDatabaseTest.finishedGame(900, 40));
        stats.updateStats(GameMode.FFA, StatsDatabaseTest.finishedGame(900, 40));
        achievements.saveAchievement(Achievement.DOT_NIBBLER);
    }

    @After
    public void tearDown() {
        stats.close();
        achievements.close();
    }

    @Test
    public void restoreGivesBackTheBackedUpStats() {
        assertTrue(DatabaseBackup.backupDatabases(context));
        // Changes made after the backup, a 1500 xp FFA game and a second achievement, are what
        // restore must undo.
        stats.updateStats(GameMode.FFA, StatsDatabaseTest.finishedGame(1500, 99));
        achievements.saveAchievement(Achievement.DOT_MUNCHER);

        assertEquals(900, DatabaseBackup.loadStats(context));
        assertTrue(DatabaseBackup.restoreDatabases(context));

        assertEquals(900, stats.getStats(GameMode.FFA).xp);
        assertEquals(40, stats.getStats(GameMode.FFA).dotsEaten);
        assertEquals(900, stats.getStats(null).xp);
        // Only DOT_NIBBLER, saved before the backup, remains.
        assertEquals(1, achievements.loadAchievements().size());
    }

    @Test
    public void restoreWithoutBackupKeepsTheLiveStats() {
        // Deletes both backup files in case an earlier test left them, so no backup exists.
        new File(Environment.getExternalStorageDirectory(), "NebulousClassic/stats.db").delete();
        new File(Environment.getExternalStorageDirectory(), "NebulousClassic/achievements.db").delete();

        // -1 is what loadStats gives when no backup file is found.
        assertEquals(-1, DatabaseBackup.loadStats(context));
        assertFalse(DatabaseBackup.restoreDatabases(context));

        assertEquals(900, stats.getStats(GameMode.FFA).xp);
        assertEquals(40, stats.getStats(null).dotsEaten);
        assertEquals(1, achievements.loadAchievements().size());
    }
}
