package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.Visibility;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppScreens app = new AppScreens();

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void startsOnTheHomeScreenAndBackThereLeavesTheApp() {
        assertEquals(Screen.HOME_MENU, app.activity.screen);
        assertNotNull(app.shown(HomeFragment.TAG));
        assertEquals(app.activity.getString(R.string.DISCONNECTED), app.activity.tvStatus.getText().toString());
        app.back();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void backGoesFromEachScreenToItsParent() {
        Screen H = Screen.HOME_MENU, G = Screen.GAME_MENU, L = Screen.LOBBY_BROWSER_MENU, A = Screen.ACCOUNT_MENU;
        // {screen the player is on, screen opened from it, screen that back leads to}
        Screen[][] steps = {
            {H, Screen.SETTING_UP_SP, H}, {H, Screen.VIEWING_CREDITS, H}, {H, L, H}, {H, A, H}, {H, G, H},
            {G, Screen.OPTIONS_MENU, G}, {G, Screen.SELECTING_AVATAR, G}, {G, Screen.LEADER_BOARDS_MENU, G},
            {G, Screen.PLAYERS_MENU, G}, {G, Screen.IN_GAME, G}, {G, A, G},
            {Screen.PLAYERS_MENU, Screen.PLAYER_MENU, Screen.PLAYERS_MENU}, {Screen.PLAYER_MENU, Screen.PLAYER_CLAN, Screen.PLAYER_MENU},
            {A, Screen.MY_CLAN, A}, {Screen.MY_CLAN, Screen.VIEWING_STATS, Screen.MY_CLAN},
            {Screen.PLAYER_CLAN, Screen.VIEWING_ACHIEVEMENTS, Screen.PLAYER_CLAN},
            {L, Screen.SETTING_UP_PUB, L}, {L, Screen.SETTING_UP_PRIV, L}, {L, Screen.SETTING_UP_CHAT, L},
            {L, Screen.IN_LOBBY, L}, {L, Screen.FRIEND_CHAT, L}, {Screen.PLAYERS_MENU, Screen.FRIEND_CHAT, Screen.PLAYERS_MENU},
        };
        // the return screens are statics: the other tests find them as they were
        Screen[] saved = {PlayerFragment.targetScreen, AchievementFragment.currentScreen, StatisticsFragment.sharedInstance,
            AccountFragment.initialScreen, PlayerClanFragment.currentScreen, FriendChatFragment.screen};
        for (Screen[] step : steps) {
            app.activity.setScreen(step[0]);
            app.activity.setScreen(step[1]);
            AppScreens.idle();
            assertEquals(step[1], app.activity.screen);
            app.back();
            assertEquals("back from " + step[1], step[2], app.activity.screen);
        }
        PlayerFragment.targetScreen = saved[0];
        AchievementFragment.currentScreen = saved[1];
        StatisticsFragment.sharedInstance = saved[2];
        AccountFragment.initialScreen = saved[3];
        PlayerClanFragment.currentScreen = saved[4];
        FriendChatFragment.screen = saved[5];
    }

    @Test
    public void backFromAGameInPlayPausesItAndLeavingAsksFirst() throws Exception {
        app.startSinglePlayer();
        GameMenuFragment menu = app.shown(GameMenuFragment.TAG);
        app.click(menu.bPlay);
        AppScreens.await(() -> app.activity.screen == Screen.IN_GAME);
        app.back();
        assertEquals(Screen.GAME_MENU, app.activity.screen);
        assertEquals(app.activity.getString(R.string.PAUSED), app.activity.tvStatus.getText().toString());
        app.back();
        assertEquals(Screen.GAME_MENU, app.activity.screen);
        app.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Screen.HOME_MENU, app.activity.screen);
        assertEquals(ConnectionState.DISCONNECTED, Settings.instance.client.getConnectionState());
    }

    @Test
    public void aSinglePlayerLifeIsAddedToTheStatsAndSaved() {
        app.startSinglePlayer();
        assertEquals(Screen.GAME_MENU, app.activity.screen);
        GameMode mode = Settings.instance.gameSession.gameMode;
        Player me = new Player(Settings.instance.client.session.getTeamId(), 0, 0, 0, "Me", 0, 0, mode, Visibility.PUBLIC, Presence.ONLINE, "");
        me.stats.points = 120;
        me.stats.bestScore = 300;
        me.stats.eats = 4;
        me.stats.timeModePlayed = true;
        long xp = Settings.instance.modeStats.defaultStats.xp;
        int played = app.activity.statsDatabase.getStats(mode).timesRestarted;
        app.activity.onJoined(Settings.instance.gameSession, me, false);

        GameOptions all = app.activity.statsDatabase.getStats(null);
        assertEquals(xp + 120, all.xp);
        assertEquals(xp + 120, Settings.instance.score.get());
        assertEquals(Arrays.asList(300, 4, 1), Arrays.asList(all.highestScore, all.blobsEaten, all.gamesWon));
        assertEquals(played + 1, app.activity.statsDatabase.getStats(mode).timesRestarted);
        assertTrue(new File(app.activity.getFilesDir(), "local_high_scores.xml").exists());
    }

    @Test
    public void aFriendMessageForAClosedChatIsKeptAndFlagged() {
        LobbyEntry friend = new LobbyEntry();
        friend.name = "Bob";
        friend.maxPlayers = 42;
        Settings.instance.counters.updateChannels(new ArrayList<>(Arrays.asList(friend)));
        // no account: my id is -1
        assertTrue(app.activity.validate(42, -1, "hello"));
        AppScreens.idle();
        assertEquals(Arrays.asList("Bob: hello"), Settings.instance.counters.findChannel(42).messages);
        assertTrue(Settings.instance.counters.findChannel(42).hasNewMessages);
        assertEquals(View.VISIBLE, app.activity.ivNotification.getVisibility());
    }

    @Test
    public void aShortPauseKeepsTheSessionOnlyWithDelayDisconnect() {
        GameClient client = Settings.instance.client;
        app.controller.pause();
        app.controller.resume();
        AppScreens.idle();
        assertNotSame(client, Settings.instance.client);

        Settings.instance.delayDisconnect = true;
        client = Settings.instance.client;
        app.controller.pause();
        assertTrue(app.activity.timerArmed);
        app.controller.resume();
        AppScreens.idle();
        assertSame(client, Settings.instance.client);
        assertFalse(app.activity.timerArmed);
    }

    @Test
    public void joiningAGroupByAnEmptyNameIsRefused() {
        LobbyBrowserFragment browser = app.open(Screen.LOBBY_BROWSER_MENU, LobbyBrowserFragment.className);
        app.click(browser.bJoin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
        name.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle();
        assertEquals(app.activity.getString(R.string.Must_Specify_Name_), String.valueOf(name.getError()));
        assertEquals(Screen.LOBBY_BROWSER_MENU, app.activity.screen);
    }
}
