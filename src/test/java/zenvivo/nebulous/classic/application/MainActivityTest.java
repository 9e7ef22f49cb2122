/*
 * Covers MainActivity's navigation and lifecycle. The app starts on home with a disconnected
 * status, and back from home finishes the activity. A table checks the back step from each screen
 * to its parent. Other tests cover pausing a running game and confirming the leave, the
 * delay-disconnect timer across pause and resume, and the toast for an earned achievement. The
 * last test checks that remove ads and the game menu's close button do not overlap in an 800 by
 * 480 window. Several fragments keep their return screen in static fields, so the back table saves
 * and restores them for the other tests.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.stats.AchievementStrings;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.GameClient;

public class MainActivityTest extends ScreenTestBase {
    @Test
    public void startsOnTheHomeScreenAndBackThereLeavesTheApp() {
        assertEquals(Screen.HOME_MENU, app.activity.screen);
        assertNotNull(app.shown(HomeFragment.TAG));
        assertEquals(app.activity.getString(R.string.DISCONNECTED), app.activity.tvStatus.getText().toString());
        app.back();
        // Back on home has no parent to go to, so the activity finishes.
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
        // Setting step[0] before step[1] gives the child its origin through those statics. For
        // example {PLAYERS_MENU, FRIEND_CHAT} must lead back to PLAYERS_MENU, while {L,
        // FRIEND_CHAT} leads back to L.
        for (Screen[] step : steps) {
            app.activity.setScreen(step[0]);
            app.activity.setScreen(step[1]);
            // Idle lets the screen change settle before the current screen is compared.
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
        // Play enters the game asynchronously, so the test waits for IN_GAME.
        AppScreens.await(() -> app.activity.screen == Screen.IN_GAME);
        // The first back from a running game goes to the game menu with the status PAUSED.
        app.back();
        assertEquals(Screen.GAME_MENU, app.activity.screen);
        assertEquals(app.activity.getString(R.string.PAUSED), app.activity.tvStatus.getText().toString());
        // A second back stays on the game menu and raises a confirmation. Its positive button goes
        // home and leaves the client DISCONNECTED.
        app.back();
        assertEquals(Screen.GAME_MENU, app.activity.screen);
        app.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Screen.HOME_MENU, app.activity.screen);
        assertEquals(ConnectionState.DISCONNECTED, Settings.instance.client.getConnectionState());
    }

    @Test
    public void aShortPauseKeepsTheSessionOnlyWithDelayDisconnect() {
        GameClient client = Settings.instance.client;
        // Without delayDisconnect, a pause and resume ends with a different client object.
        app.controller.pause();
        app.controller.resume();
        AppScreens.idle();
        assertNotSame(client, Settings.instance.client);

        // With delayDisconnect, the pause arms a timer, and resuming disarms it and keeps the same
        // client.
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
    public void anEarnedAchievementShowsItsToast() {
        Achievement earned = Achievement.DOT_GULPER;
        // The callback is called directly with a one-item list rather than having the achievement
        // earned in play.
        app.activity.onListResult(Collections.singletonList(earned), Settings.instance.client.session.getLocalPlayer(), false);
        AppScreens.idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The toast line is the title, then " : ", then the reward and " XP", so a reward of 50
        // would read "title : 50 XP".
        assertEquals(AchievementStrings.getAchievementTitle(earned, app.activity.getResources()) + " : " + earned.reward + " XP",
                ((TextView) toast.getView().findViewById(R.id.cheev_earned)).getText().toString());
    }

    @Test
    public void noAdsKeepsClearOfTheGameMenusCloseWhenTheAccountButtonIsGone() {
        GameMenuFragment menu = app.open(Screen.GAME_MENU, GameMenuFragment.TAG);
        // On the game menu the account button is gone while remove ads shows, which is the layout
        // under test.
        assertEquals(View.GONE, app.activity.bAccount.getVisibility());
        assertEquals(View.VISIBLE, app.activity.bRemoveAds.getVisibility());
        View window = app.activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at 800 by 480, so the global rectangles hold
        // real positions.
        window.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 800, 480);
        Rect noAds = new Rect(), close = new Rect();
        app.activity.bRemoveAds.getGlobalVisibleRect(noAds);
        menu.ibClose.getGlobalVisibleRect(close);
        // Both rectangles must be non-empty first, since Rect.intersects is false for an empty
        // rect and the next check would pass without testing anything.
        assertFalse(noAds.isEmpty() || close.isEmpty());
        assertFalse(Rect.intersects(noAds, close));
    }
}
