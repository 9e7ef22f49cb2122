/*
 * Checks what the home screen keeps across starts. The region and mode spinner picks go into
 * Settings at once, and they are read back after finishing the activity and building a new
 * AppScreens. A stats backup holding more XP than the live database is offered on the next start
 * and restored when the dialog is accepted. After a round trip, the remove-ads button shows and
 * stays visible once it is clicked and nothing is bought.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import zenvivo.nebulous.classic.stats.DatabaseBackup;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.classic.model.Region;

public class HomeFragmentTest extends ScreenTestBase {
    @Test
    public void theChosenRegionAndModeAreKept() {
        HomeFragment home = app.shown(HomeFragment.TAG);
        // The spinner positions map by index: position 2 gives Region.allRegions[2] and position 4
        // gives GameMode.values[4].
        app.pick(home.sServers, 2);
        app.pick(home.sGameModes, 4);
        assertEquals(Region.allRegions[2], Settings.instance.region);
        assertEquals(GameMode.values[4], Settings.instance.gameMode);

        // Saved when the screen pauses, and read back by the next start.
        app.finish();
        AppScreens next = new AppScreens();
        assertEquals(Region.allRegions[2], Settings.instance.region);
        assertEquals(GameMode.values[4], Settings.instance.gameMode);
        // The new activity also reselects position 2 in its spinner, not only the value in
        // Settings.
        assertEquals(2, ((HomeFragment) next.shown(HomeFragment.TAG)).sServers.getSelectedItemPosition());
        next.finish();
    }

    @Test
    public void aStatsBackupWithMoreXpIsOfferedAndRestored() {
        // External storage is reported mounted before backupDatabases is asked to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameOptions stats = new GameOptions();
        stats.xp = 900;
        app.activity.statsDatabase.updateStats(null, stats);
        assertTrue(DatabaseBackup.backupDatabases(app.activity));
        // The live stats then drop to 100 XP, below the 900 in the backup, and that gap is what
        // the next start should offer to restore.
        stats.xp = 100;
        app.activity.statsDatabase.updateStats(null, stats);
        app.finish();

        AppScreens next = new AppScreens();
        // Until the dialog is accepted, the live 100 XP stays loaded.
        assertEquals(100, Settings.instance.modeStats.defaultStats.xp);
        next.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(900, Settings.instance.modeStats.defaultStats.xp);
        next.finish();
    }

    @Test
    public void removeAdsAnswersUnpaid() {
        // The offer shows on the home screen once billing has answered (here: after a round trip).
        app.click(((HomeFragment) app.shown(HomeFragment.TAG)).bSinglePlayer);
        // Going into single player and back gives billing time to answer before the button is
        // checked.
        app.back();
        assertEquals(View.VISIBLE, app.activity.bRemoveAds.getVisibility());
        app.click(app.activity.bRemoveAds);
        // Nothing was bought: the offer stays on the home screen.
        assertEquals(View.VISIBLE, app.activity.bRemoveAds.getVisibility());
    }
}
