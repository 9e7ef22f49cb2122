package zenvivo.nebulous.classic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.classic.controls.VirtualJoystick;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.GameCallback;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.Player;

/**
 * Robolectric has no OpenGL: the GL calls do nothing here, and what the renderer computes off GL
 * (session copy, sorting, labels, scoreboard, XP popup) is followed through its bitmap thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {

    @Test
    public void framesHandLabelsScoreboardAndXpToTheBitmapThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.instance = new Settings();
        Settings.instance.namesEnabled = true;
        Settings.instance.loginTicket = "ticket";
        GameCallback callback = (GameCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{GameCallback.class}, (proxy, method, args) -> null);
        GameClient client = new GameClient(state -> { }, callback, null);
        Player ann = client.session.players[1];
        ann.name = "Ann";
        ann.skinName = "CLAN";
        ann.cells[0].resume();
        ann.cells[0].setMass(100f, true);
        ann.cells[0].speedBoost = 1f;
        ann.cellCount = 1;
        client.setState(ConnectionState.CONNECTED_GAME);
        Settings.instance.client = client;

        GameView view = new GameView(activity, null);
        view.setGameController(new VirtualJoystick(client, activity, 800, 480));
        GameRenderer renderer = new GameRenderer(view);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        assertNotNull(view.bitmapRenderer.thread);
        view.counter.addAndGet(25);

        renderer.onDrawFrame(null);
        assertNotEquals(LoadState.IDLE, view.bitmapRenderer.getSummaryState());
        assertNotEquals(LoadState.IDLE, view.bitmapRenderer.getXpState());
        assertEquals(0, view.counter.get());
        assertEquals("Ann", view.bitmapRenderer.getLabel(1));

        for (int frame = 0; frame < 400 && !"Ann".equals(view.playerRenderers[1].primaryText); frame++) {
            Thread.sleep(5);
            renderer.onDrawFrame(null);
        }
        // the label bitmap was built on the bitmap thread and taken up by the renderer
        assertEquals("Ann", view.playerRenderers[1].primaryText);
        assertEquals("CLAN", view.playerRenderers[1].secondaryText);

        // a new GL context (the activity paused and resumed) has lost the label: it is built again
        renderer.onSurfaceCreated(null, null);
        for (int frame = 0; frame < 400 && view.bitmapRenderer.getLabelState(1) == LoadState.IDLE; frame++) {
            Thread.sleep(5);
            renderer.onDrawFrame(null);
        }
        assertNotEquals(LoadState.IDLE, view.bitmapRenderer.getLabelState(1));
        client.setState(ConnectionState.DISCONNECTED);
    }
}
