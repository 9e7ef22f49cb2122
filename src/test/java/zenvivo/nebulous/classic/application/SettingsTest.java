/*
 * Round-trips settings through a SharedPreferences file. loadSettings first fills
 * Settings.instance, the test sets each field listed to a non-default value, and saveSettings
 * writes them through an editor. A second loadSettings then reads them back for comparison with
 * the values set. A load from a file with nothing saved pins the first-run defaults to those the
 * options screen restores. A last test shows how sanitize trims names.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenvivo.nebulous.classic.controls.ButtonPlacement;
import zenvivo.nebulous.classic.controls.ControlMode;
import zenvivo.nebulous.classic.model.BackgroundStyle;
import zenvivo.nebulous.classic.model.Region;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.Difficulty;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GroupType;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.Skin;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file named "settings" is both written and reread. The defaults test loads "empty"
     * instead, so it sees nothing from here.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

    @Test
    public void everySavedSettingIsReadBack() {
        // A first load gives an instance to fill. The two middle arguments are null in each load
        // in this class.
        Settings.loadSettings(context, null, null, prefs);
        Settings s = Settings.instance;
        // Each value differs from the first-run default, for example stick size 11 rather than 50.
        // A field that failed to save would then come back at its default and fail the compare.
        s.soundEnabled = false; s.playerAlias = "Zed"; s.namesEnabled = true; s.avatarsEnabled = false;
        s.controlMode = ControlMode.TILT; s.buttonMode = ButtonPlacement.SIDES; s.region = Region.EAST_ASIA;
        s.singlePlayerAvatar = Skin.values()[1]; s.multiPlayerAvatar = Skin.values()[2]; s.gameMode = GameMode.SOCCER;
        s.gameSize = MapSize.TINY; s.theme = BackgroundStyle.GRID_WHITE; s.bordersEnabled = true; s.stickSize = 11;
        s.stickMargin = 12; s.buttonSize = 13; s.buttonMargin = 14; s.difficulty = Difficulty.values()[2];
        s.singlePlayerCount = 5; s.delayDisconnect = true; s.maxPlayersPub = 3; s.maxPlayersChat = 4; s.maxPlayersPriv = 9;
        s.minPlayersPriv = 2; s.pubGameName = "pub"; s.privGameName = "priv"; s.chatName = "chat"; s.loginTicket = "7,t";
        s.accountName = "Acc"; s.userSignedInToGoogle = true; s.dontShowFindingGroupsWarning = true;
        s.specialEffectsEnabled = false; s.mushinessEnabled = false; s.inGameChatEnabled = false;
        s.desiredStatus = Presence.values()[1]; s.clanName = "Clan"; s.showClanNames = false; s.showLevels = false;
        s.chatMode = GroupType.CLAN; s.clanRole = ClanRank.LEADER; s.gameDuration = 600; s.colorBlind = true;
        Settings.saveSettings(context, prefs.edit());

        Settings.loadSettings(context, null, null, prefs);
        Settings r = Settings.instance;
        // Strings are compared as one concatenation, and enums, numbers and booleans as lists in
        // matching order, so one assert covers each group.
        assertEquals(s.playerAlias + s.pubGameName + s.privGameName + s.chatName + s.loginTicket + s.accountName + s.clanName,
            r.playerAlias + r.pubGameName + r.privGameName + r.chatName + r.loginTicket + r.accountName + r.clanName);
        assertEquals(java.util.Arrays.asList(s.controlMode, s.buttonMode, s.region, s.singlePlayerAvatar, s.multiPlayerAvatar,
                s.gameMode, s.gameSize, s.theme, s.difficulty, s.desiredStatus, s.chatMode, s.clanRole),
            java.util.Arrays.asList(r.controlMode, r.buttonMode, r.region, r.singlePlayerAvatar, r.multiPlayerAvatar,
                r.gameMode, r.gameSize, r.theme, r.difficulty, r.desiredStatus, r.chatMode, r.clanRole));
        // gameDuration is cast to int so that it equals the boxed Integer 600 in the expected
        // list.
        assertEquals(java.util.Arrays.asList(11, 12, 13, 14, 5, 3, 4, 9, 2, 600),
            java.util.Arrays.asList(r.stickSize, r.stickMargin, r.buttonSize, r.buttonMargin, r.singlePlayerCount,
                r.maxPlayersPub, r.maxPlayersChat, r.maxPlayersPriv, r.minPlayersPriv, (int) r.gameDuration));
        // The booleans line up with the fields below in order, from soundEnabled false and
        // namesEnabled true through to colorBlind true.
        assertEquals(java.util.Arrays.asList(false, true, false, true, true, true, true, false, false, false, false, false, true),
            java.util.Arrays.asList(r.soundEnabled, r.namesEnabled, r.avatarsEnabled, r.bordersEnabled, r.delayDisconnect,
                r.userSignedInToGoogle, r.dontShowFindingGroupsWarning, r.specialEffectsEnabled, r.mushinessEnabled,
                r.inGameChatEnabled, r.showClanNames, r.showLevels, r.colorBlind));
    }

    @Test
    public void firstRunDefaultsAreTheOptionsScreensDefaults() {
        // A preference file with nothing saved, so each value comes from loadSettings' own
        // defaults.
        Settings.loadSettings(context, null, null, context.getSharedPreferences("empty", Context.MODE_PRIVATE));
        Settings s = Settings.instance;
        assertTrue(s.specialEffectsEnabled && s.mushinessEnabled && s.inGameChatEnabled && s.showClanNames && s.showLevels);
        assertFalse(s.bordersEnabled || s.delayDisconnect || s.colorBlind);
        assertEquals(ControlMode.NORMAL, s.controlMode);
        // Stick size, stick margin, button size and button margin default to 50, 40, 50 and 20.
        assertEquals(java.util.Arrays.asList(50, 40, 50, 20), java.util.Arrays.asList(s.stickSize, s.stickMargin, s.buttonSize, s.buttonMargin));
    }

    @Test
    public void namesLoseOuterBlanksAndLineFeeds() {
        // Outer spaces and tabs are dropped and the inner line feed becomes an underscore, so "
        // \ta\nb  " gives "a_b".
        assertEquals("a_b", Settings.sanitize(" \ta\nb  "));
        // A name of blanks only comes back empty, the same as an empty name.
        assertEquals("", Settings.sanitize("   "));
        assertEquals("", Settings.sanitize(""));
    }
}
