package zenvivo.nebulous.classic.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support for the screen tests: starts MainActivity through its lifecycle and drives it
 * through its own navigation (setScreen, clicks, spinner picks, back).
 */
final class AppScreens {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    /** Replies of the local web service, by request path (e.g. /api/account/GetFriends). */
    final Map<String, String> replies = new ConcurrentHashMap<>();
    /** The last request body the web service got, by request path. */
    final Map<String, String> requests = new ConcurrentHashMap<>();
    private HttpServer web;

    AppScreens() {
        // No test reaches an outside host: web-service requests go to a closed local port.
        Settings.apiBaseUrl = "http://127.0.0.1:9";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Goes to a screen the way the app does and returns the fragment shown for it. */
    <T extends Fragment> T open(Screen screen, String tag) {
        activity.setScreen(screen);
        idle();
        return shown(tag);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T shown(String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    void click(View v) {
        v.performClick();
        idle();
    }

    void back() {
        activity.onBackPressed();
        idle();
    }

    /** The user picks row pos of a spinner: its listener gets the row and its id. */
    void pick(Spinner s, int pos) {
        s.setSelection(pos);
        s.getOnItemSelectedListener().onItemSelected(s, s.getSelectedView(), pos, s.getItemIdAtPosition(pos));
        idle();
    }

    /** Starts a single-player game from the home screen's setup, as the player does. */
    void startSinglePlayer() {
        HomeFragment home = shown(HomeFragment.TAG);
        click(home.bSinglePlayer);
        SinglePlayerSetupFragment setup = shown(SinglePlayerSetupFragment.TAG);
        click(setup.bPlay);
    }

    /** Points the account requests at a web service on 127.0.0.1 that answers from replies. */
    void web() throws java.io.IOException {
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            requests.put(ex.getRequestURI().getPath(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] b = replies.getOrDefault(ex.getRequestURI().getPath(), "{}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        web.start();
        Settings.apiBaseUrl = "http://127.0.0.1:" + web.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    void finish() {
        if (activity.isDestroyed()) return;
        controller.pause().stop().destroy();
        idle();
        if (web != null) web.stop(0);
    }
}
