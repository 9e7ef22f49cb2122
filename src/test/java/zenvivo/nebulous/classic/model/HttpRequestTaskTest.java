/*
 * Points the web service URL at a loopback port where nothing listens, then drives
 * AccountManager's player-stats request and Facebook login, with Screen listeners recording each
 * callback as a string. The stats request must end in an error with show false. The login must
 * clear the stored ticket, report sign-out, show an error ending in Code 3, and finish with a
 * failed sign-in. Settings.instance and Settings.apiBaseUrl are static, so the test builds them
 * itself and tearDown clears the URL.
 */
package zenvivo.nebulous.classic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.Broadcaster;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameOptions;

/** The web service set in Settings.apiBaseUrl does not answer (nothing listens on its port). */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    /**
     * Callbacks append here while await polls from the test thread; a copy-on-write list lets both
     * happen without locking.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // The URL is static, so clearing it stops the dead address from reaching later tests.
        Settings.apiBaseUrl = null;
    }

    /**
     * Polls every 10 ms until the entry last has been recorded, idling the main looper on each
     * round so callbacks posted there run. After 10 s it fails and lists what was recorded.
     */
    private void await(String last) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !shown.contains(last); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + last + " in " + shown);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFailedRequestShowsItsErrorAndEndsTheJobAsFailed() throws Exception {
        // Binds a free loopback port and closes it at once, so the URL built from it reaches a
        // port with no listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Settings.apiBaseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // A second Screen listens on matchState and writes into the same shown list as the Screen
        // passed to the request.
        Settings.instance = new Settings();
        Settings.instance.matchState = new Broadcaster();
        Settings.instance.matchState.addListener(new Screen());
        AccountManager accounts = new AccountManager(Robolectric.buildActivity(MainActivity.class).get());

        accounts.getPlayerStats(null, 5, new Screen());
        await("error Stats could not be loaded false");
        // Both entries have show false, and they must come in this order with nothing else.
        assertEquals("[error ERROR false, error Stats could not be loaded false]", shown.toString());

        shown.clear();
        // A stored ticket and the changed flag give the failed login something to clear, which the
        // null check below confirms.
        Settings.instance.changed = true;
        Settings.instance.loginTicket = "5,x";
        accounts.facebookLogin("token");
        await("signIn false");
        assertNull("signed out", Settings.instance.loginTicket);
        // The four entries are: an error, the sign-out, an error whose middle text varies but ends
        // in Code 3 true, and last the signIn false that await waited for.
        assertEquals(4, shown.size());
        assertEquals("[error ERROR false, signedOut]", shown.subList(0, 2).toString());
        assertTrue(shown.get(2).matches("error .* Code 3 true"));
        assertNull(Settings.instance.clanName);
    }

    /**
     * Turns each callback that matters into one string in shown; the callbacks this test does not
     * check are left empty.
     */
    private class Screen implements ClickableFragment {
        public void onSignInStarted() { }
        public void onSignInResult(boolean success) { shown.add("signIn " + success); }
        public void onResult(GameOptions stats) { shown.add("stats"); }
        public void onSignedOut() { shown.add("signedOut"); }
        public void onError(String message, boolean show) { shown.add("error " + message + " " + show); }
        public void onResult(List entries) { }
        public void onScoresLoaded(List entries) { }
        public void onClanRole(String name, ClanRank rank) { }
        public void onClanLeft() { }
        public void onClanInfo(String name, String motd, boolean open, ClanRank rank) { }
    }
}
