/*
 * Drives the game menu after a single-player start. Unticking avatars hides the avatar button.
 * Ticking names changes nothing until the warning dialog's positive button is pressed, and the
 * name field then writes the alias as it is typed. The quest button opens a dialog whose text must
 * equal GameModeText.describeWinCondition for the session's gameMode3. That check first waits
 * until gameMode3 is no longer Goal.noGoal.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.GameModeText;
import zenvivo.nebulous.game.Goal;

public class GameMenuFragmentTest extends ScreenTestBase {
    @Test
    public void namesAvatarsAndTheDailyQuest() throws Exception {
        // Names start off and avatars on, so each click below flips a known state and the first
        // avatar click turns avatars off.
        Settings.instance.namesEnabled = false;
        Settings.instance.avatarsEnabled = true;
        app.startSinglePlayer();
        GameMenuFragment menu = app.shown(GameMenuFragment.TAG);

        app.click(menu.cbAvatarsEnabled);
        assertFalse(Settings.instance.avatarsEnabled);
        assertEquals(View.GONE, menu.ibAvatar.getVisibility());

        // Names are on only once the content warning is accepted.
        app.click(menu.cbNamesEnabled);
        // Straight after the click the setting is still false, because the change waits for the
        // dialog.
        assertFalse(Settings.instance.namesEnabled);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        app.click(warning.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Settings.instance.namesEnabled);
        assertEquals(View.VISIBLE, menu.etName.getVisibility());
        menu.etName.setText("Zed");
        // No save button is pressed, so setting the text alone updates the alias.
        assertEquals("Zed", Settings.instance.playerAlias);

        // The room sends the day's quest on connect; the dialog describes it.
        AppScreens.await(() -> !Settings.instance.client.session.gameMode3.equals(Goal.noGoal));
        app.click(menu.ibDQ);
        TextView quest = ShadowDialog.getLatestDialog().findViewById(R.id.tvDQDescription);
        assertEquals(GameModeText.describeWinCondition(Settings.instance.client.session.gameMode3, app.activity.getResources()),
                quest.getText().toString());
    }
}
