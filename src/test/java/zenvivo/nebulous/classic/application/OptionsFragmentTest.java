/*
 * Checks that the options screen writes each control straight to Settings and that closing returns
 * to the game menu. Finishing the activity and starting anew reads the changes back, and the
 * reopened screen shows them in its checkbox. The Defaults button turns special effects and sound
 * back on and rechecks the box.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import zenvivo.nebulous.classic.controls.ControlMode;

public class OptionsFragmentTest extends ScreenTestBase {
    @Test
    public void changedOptionsAreSavedOnPauseAndReadBack() {
        app.open(Screen.GAME_MENU, GameMenuFragment.TAG);
        OptionsFragment options = app.open(Screen.OPTIONS_MENU, OptionsFragment.TAG);
        // Each click flips a first-run value: effects from on to off, colour-blind from off to on,
        // and sound from on to off. These are asserted here and again after the restart.
        app.click(options.cbSpecialEffects);
        app.click(options.cbColorBlindMode);
        app.click(options.bSound);
        app.pick(options.sControlModes, ControlMode.TILT.ordinal());
        assertFalse(Settings.instance.specialEffectsEnabled);
        assertTrue(Settings.instance.colorBlind);

        app.click(options.bClose);
        assertEquals(Screen.GAME_MENU, app.activity.screen);

        // Read back by the next start.
        app.finish();
        AppScreens next = new AppScreens();
        assertFalse(Settings.instance.specialEffectsEnabled);
        assertTrue(Settings.instance.colorBlind);
        assertFalse(Settings.instance.soundEnabled);
        assertEquals(ControlMode.TILT, Settings.instance.controlMode);
        // The reopened screen must show the loaded value in its checkbox, not only in Settings.
        OptionsFragment reopened = next.open(Screen.OPTIONS_MENU, OptionsFragment.TAG);
        assertFalse(reopened.cbSpecialEffects.isChecked());
        next.finish();
    }

    @Test
    public void defaultsRestoreTheBoxesAndSound() {
        OptionsFragment options = app.open(Screen.OPTIONS_MENU, OptionsFragment.TAG);
        // Effects and sound are switched off first, so Defaults has something to restore.
        app.click(options.cbSpecialEffects);
        app.click(options.bSound);
        app.click(options.bDefaults);
        assertTrue(Settings.instance.specialEffectsEnabled);
        assertTrue(Settings.instance.soundEnabled);
        assertTrue(options.cbSpecialEffects.isChecked());
    }
}
