/*
 * Opens the avatar grid from the game menu, picks a level-locked skin and checks the explaining
 * dialog, then picks a free skin and checks that it becomes the multiplayer avatar. find chooses
 * the indexes by reading the Skin maps, so the test does not depend on grid order.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.Skin;

public class AvatarFragmentTest extends ScreenTestBase {
    /**
     * Returns the first index whose skin has no entry in skinSprites and whose presence in skinIds
     * equals levelLocked. A locked skin must also need a level above the one reached at 0 XP, so a
     * new player cannot own it.
     */
    private int find(AvatarFragment avatars, boolean levelLocked) {
        for (int i = 0; i < avatars.adapter.getCount(); i++) {
            Skin s = avatars.adapter.getAvatar(i);
            if (!Skin.skinSprites.containsKey(s) && Skin.skinIds.containsKey(s) == levelLocked
                    && (!levelLocked || Skin.skinIds.get(s) > Experience.levelFromXp(0))) return i;
        }
        throw new AssertionError("no such skin in the first category");
    }

    @Test
    public void aLockedSkinIsExplainedAndAFreeOneIsChosen() {
        GameMenuFragment menu = app.open(Screen.GAME_MENU, GameMenuFragment.TAG);
        app.click(menu.ibAvatar);
        assertEquals(Screen.SELECTING_AVATAR, app.activity.screen);
        AvatarFragment avatars = app.shown(AvatarFragment.TAG);

        int locked = find(avatars, true);
        // The position is passed as the item id, and no view is needed for the grid's click
        // listener.
        avatars.gvAvatar.performItemClick(null, locked, locked);
        AppScreens.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The message ends with the level that skinIds gives for that skin.
        assertTrue(org.robolectric.Shadows.shadowOf(dialog).getMessage().toString()
                .endsWith(" " + Skin.skinIds.get(avatars.adapter.getAvatar(locked))));
        // Not signed in: the dialog offers to sign in.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.dismiss();

        int free = find(avatars, false);
        avatars.gvAvatar.performItemClick(null, free, free);
        AppScreens.idle();
        // A free pick is saved at once and the screen returns to the game menu.
        assertEquals(avatars.adapter.getAvatar(free), Settings.instance.multiPlayerAvatar);
        assertEquals(Screen.GAME_MENU, app.activity.screen);
    }
}
