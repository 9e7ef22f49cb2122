/*
 * Feeds synthetic touch events into VirtualJoystick and checks how they reach a GameClient2
 * session: a stick touch sets the local player's moveX to an angle and prevX to a power, and
 * button areas trigger eject and split. No server is involved; a PacketListener appends every byte
 * buffer the session hands it to sent, and awaitPacket polls that list for a packet whose first
 * byte matches the wanted MessageType ordinal. The session gets one live cell of mass 400 in
 * setUp, session.start() is called only after the touches, and tearDown stops it.
 */
package zenvivo.nebulous.classic.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.GameCallback;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameClient2;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.Message;
import zenvivo.nebulous.lobby.MessageType;
import zenvivo.nebulous.lobby.PacketListener;

@RunWith(RobolectricTestRunner.class)
public class VirtualJoystickTest {

    /**
     * A copy-on-write list, so buffers can be added by the sending thread while awaitPacket
     * iterates on the test thread.
     */
    private final List<byte[]> sent = new CopyOnWriteArrayList<>();
    private GameClient2 session;
    private VirtualJoystick joystick;

    @Before
    public void setUp() {
        Settings.instance = new Settings();
        Settings.instance.controlMode = ControlMode.NORMAL;
        Settings.instance.buttonMode = ButtonPlacement.LEFT;
        // A dynamic proxy whose handler returns null for every GameCallback method, so game
        // callbacks have no effect here.
        GameCallback callback = (GameCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{GameCallback.class}, (proxy, method, args) -> null);
        PacketListener link = new PacketListener() {
            public void handleMessage(Message msg) {
            }

            public void handleBytes(byte[] buffer) {
                sent.add(buffer);
            }
        };
        GameClient client = new GameClient(state -> { }, callback, null);
        session = new GameClient2(callback, link, GameMode.FFA, 24, Visibility.PUBLIC, 0, 0, MapSize.NORMAL);
        client.session = session;
        // The session is marked alive directly rather than through any server exchange.
        session.alive = true;
        // one live cell big enough to split and eject
        Player local = session.localPlayer;
        local.cells[0].resume();
        local.cells[0].setMass(400f, true);
        local.cellCount = 1;
        // The joystick is laid out for an 800 by 480 view; the tests read centerX, centerY and the
        // button rects back from it instead of computing them.
        joystick = new VirtualJoystick(client, RuntimeEnvironment.getApplication(), 800, 480);
    }

    @After
    public void tearDown() {
        session.stop(true);
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with metaState 0, stamped with the same time for down time and
        // event time.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return joystick.handleTouch(event);
    }

    private byte[] awaitPacket(MessageType type) throws InterruptedException {
        // Up to 200 polls 10 ms apart, roughly two seconds, before the test fails.
        for (int i = 0; i < 200; i++) {
            for (byte[] packet : sent) {
                // Only the first byte is compared, against the enum ordinal, so the type tag is
                // the MessageType's position in its declaration.
                if (packet[0] == type.ordinal()) {
                    return packet;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type + " packet sent");
    }

    @Test
    public void touchBecomesTheAngleAndPowerTheClientSends() throws Exception {
        // 30 px right and 40 px up of the stick centre at 160 dpi: past the 40 dp travel, so full
        // power, at atan2(40, 30).
        assertTrue(touch(MotionEvent.ACTION_DOWN, joystick.centerX + 30, joystick.centerY - 40));
        float angle = (float) Math.atan2(40, 30);
        // moveX carries the angle in radians and prevX the power, 1 at or beyond full travel.
        assertEquals(angle, session.localPlayer.moveX, 1e-4f);
        assertEquals(1f, session.localPlayer.prevX, 1e-4f);

        session.start();
        ControlMessage control = new ControlMessage();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(awaitPacket(MessageType.CONTROL)));
        // The type byte was already matched by awaitPacket; it is skipped so
        // ControlMessage.readFrom starts at the message body.
        in.readByte();
        assertTrue(control.readFrom(in));
        assertEquals(angle, control.angle, 1e-3f);
        // The sent values are checked with looser tolerances (1e-3 and 1e-2) than the local fields
        // above (1e-4).
        assertEquals(1f, control.power, 1e-2f);

        // releasing the stick drops the power, outside TOUCH_AND_GO
        touch(MotionEvent.ACTION_UP, joystick.centerX + 30, joystick.centerY - 40);
        assertEquals(0f, session.localPlayer.prevX, 0f);
    }

    @Test
    public void buttonAreasEjectAndSplit() throws Exception {
        // Under ButtonPlacement.LEFT set in setUp, primaryRect is the eject area and secondaryRect
        // the split area.
        Rect eject = joystick.primaryRect;
        Rect split = joystick.secondaryRect;
        assertTrue(touch(MotionEvent.ACTION_DOWN, eject.exactCenterX(), eject.exactCenterY()));
        touch(MotionEvent.ACTION_UP, eject.exactCenterX(), eject.exactCenterY());
        assertTrue(touch(MotionEvent.ACTION_DOWN, split.exactCenterX(), split.exactCenterY()));
        touch(MotionEvent.ACTION_UP, split.exactCenterX(), split.exactCenterY());
        // a button press never steers
        assertEquals(0f, session.localPlayer.prevX, 0f);

        session.start();
        // Each await scans the whole list, so the two action packets may arrive in either order.
        awaitPacket(MessageType.ACTION_EJECT);
        awaitPacket(MessageType.ACTION_SPLIT);
    }
}
