package zenvivo.nebulous.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zenvivo.nebulous.lobby.ConnectRequestMessage;
import zenvivo.nebulous.lobby.GameUpdateMessage;
import zenvivo.nebulous.lobby.JoinRequest;
import zenvivo.nebulous.lobby.JoinResult;
import zenvivo.nebulous.lobby.JoinResultCode;
import zenvivo.nebulous.lobby.Message;
import zenvivo.nebulous.lobby.MessageType;
import zenvivo.nebulous.lobby.PacketListener;
import zenvivo.nebulous.lobby.PlayerStatsMessage;
import zenvivo.nebulous.lobby.SequenceTracker;
import zenvivo.nebulous.lobby.TopScoresMessage;

/** GameClient turns what a single-player room sends into its session's state, and sends over the room's link. */
public class GameClientTest {
	/**
	 * Receives each ConnectionState the client reports through states::add. The list is
	 * copy-on-write, so appends from any thread can be read by the test without locking.
	 */
	private final List<ConnectionState> states = new CopyOnWriteArrayList<ConnectionState>();
	/**
	 * Holds the Throwable from each onError call, which is that call's second argument; leave
	 * asserts this list is empty.
	 */
	private final List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
	private final List<Message> handedOver = new CopyOnWriteArrayList<Message>();
	/**
	 * Each buffer is cloned when it arrives, so later writes into the same array cannot change a
	 * packet already recorded; nextSent takes packets from here in arrival order.
	 */
	private final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<byte[]>();
	/**
	 * Decodes the packets that play the room's replies; fromRoom passes the client as both handler
	 * arguments.
	 */
	private final MessageDecoder decoder = new MessageDecoder(10);
	private GameClient client;

	/**
	 * Stands in for the single-player room: handleMessage records message objects the client gives
	 * it directly, and handleBytes queues the encoded packets it writes.
	 */
	private final PacketListener room = new PacketListener() {
		public void handleMessage(Message msg) {
			handedOver.add(msg);
		}

		public void handleBytes(byte[] buffer) {
			sent.add(buffer.clone());
		}
	};

	@Before
	public void startSinglePlayer() {
		// Every GameCallback method answers null; only onError records anything, so all other
		// callbacks are ignored.
		GameCallback callback = (GameCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {GameCallback.class},
				(proxy, method, args) -> {
					if (method.getName().equals("onError")) errors.add((Throwable) args[1]);
					return null;
				});
		client = new GameClient(states::add, callback, (sender, channel, text) -> true);
		// Opens a six-slot FFA room on a tiny map; the first test expects this to leave one
		// CONNECTED_GAME state and two handed-over messages.
		client.startSinglePlayer(GameMode.FFA, room, 1L, 6, "Single Player Game", new GameOptions(), MapSize.TINY);
	}

	@After
	public void leave() {
		client.disconnect();
		// Errors are checked after disconnect, so an error raised while disconnecting also fails
		// the test.
		assertEquals(ConnectionState.DISCONNECTED, client.getConnectionState());
		assertEquals(Arrays.asList(), errors);
	}

	private void fromRoom(byte[] packet) {
		// The final true marks the link as up; MessageDecoderTest shows that with false only
		// connect results get through.
		assertTrue(decoder.handlePacket(packet, client, client, true));
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times with 10 ms sleeps, about two seconds, then asserts once more so a
		// timeout fails with the last observed state.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	private byte[] nextSent(MessageType type) throws InterruptedException {
		// Waits up to two seconds for each packet and discards packets of other types, matching on
		// the first byte as the type's ordinal; a later call cannot see the skipped packets.
		for (byte[] packet; (packet = sent.poll(2, TimeUnit.SECONDS)) != null; ) {
			if (packet[0] == type.ordinal()) return packet;
		}
		throw new AssertionError("nothing of type " + type + " was sent");
	}

	private byte[] joined(int slot) {
		// A successful reply for "Blobby" with skin value 2 and colour 0x00FF00, addressed to
		// Integer.MIN_VALUE, the same id the client's ConnectRequestMessage carried.
		return new JoinResult().encode(Integer.MIN_VALUE, JoinResultCode.SUCCESS, slot, "Blobby", (short) 2, 0x00FF00, null, 0, 0L, "");
	}

	@Test
	public void aJoinResultAndWorldUpdatesBecomeTheSessionsState() throws Exception {
		assertEquals(Arrays.asList(ConnectionState.CONNECTED_GAME), states);
		assertEquals(Integer.MIN_VALUE, ((ConnectRequestMessage) handedOver.get(0)).length);
		assertTrue(handedOver.get(1) instanceof PlayerStatsMessage);

		// The state turns to JOINING_GAME before any reply arrives; the request carries the skin's
		// ordinal in its version field.
		client.joinGame("Blobby", Skin.misc_8ball, "");
		assertEquals(ConnectionState.JOINING_GAME, client.getConnectionState());
		byte[] request = nextSent(MessageType.JOIN_REQUEST);
		JoinRequest join = new JoinRequest();
		// Decoding starts at offset 1 to skip the type byte that nextSent matched on.
		assertTrue(join.decode(new DataInputStream(new ByteArrayInputStream(request, 1, request.length - 1))));
		assertEquals(Arrays.asList(Integer.MIN_VALUE, "Blobby", (short) Skin.misc_8ball.ordinal()), Arrays.asList(join.length, join.name, join.version));

		fromRoom(joined(2));
		assertEquals(ConnectionState.JOINED_GAME, client.getConnectionState());
		GameClient2 session = client.session;
		await(() -> session.getLocalPlayer() == session.players[2] && session.alive);
		assertEquals(Arrays.asList("Blobby", (short) 2, JoinResultCode.SUCCESS), Arrays.asList(session.players[2].name, session.players[2].skin, client.getLastResult()));

		// Six players, matching the room's six slots, so this update does not replace the session.
		Player[] roomPlayers = new Player[6];
		for (int i = 0; i < roomPlayers.length; i++) {
			roomPlayers[i] = new Player(i, 0, 0, i, "P" + i, 0, 0, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "");
		}
		Blob cell = roomPlayers[2].cells[0];
		cell.x = 100;
		cell.y = 120;
		cell.setMass(50, true);
		// Putting the cell in pendingMerges is what makes it travel in the update's owner section,
		// as the GameUpdate test in MessageDecoderTest shows.
		roomPlayers[2].pendingMerges.add(cell);
		// The update may be split into several chunks; each one is decoded as a separate packet.
		// The pickup with id 7 sits at (30, 40).
		for (Object chunk : new GameUpdateMessage().encode(new SequenceTracker(), Arrays.asList(new Pickup(30, 40, (short) 7)), null,
				roomPlayers, null, null, null, null, GameClient2.defaultScale)) {
			fromRoom((byte[]) chunk);
		}
		await(() -> session.getLocalPlayer().cellCount == 1 && session.objects[7].visible);
		assertEquals(100, session.players[2].cells[0].x, 0.01f);
		assertEquals(50, session.players[2].cells[0].getMass(), 0.001f);
		assertEquals(40, session.objects[7].y, 0.01f);

		roomPlayers[4].invulnerable = true;
		fromRoom(new TopScoresMessage().encode(roomPlayers, (short) 0, roomPlayers, GameMode.FFA, Visibility.PUBLIC, MapSize.TINY));
		await(() -> session.gameOver && session.players[4].invulnerable);
		assertEquals(4, session.teamIds[0]);
		// A scores message of the same six-player shape keeps the same session object.
		assertTrue(client.session == session);

		// While alive, the session steers over the room's link.
		nextSent(MessageType.CONTROL);
		// requestStatus is expected to put an ACTION_EJECT packet on the link.
		client.requestStatus();
		nextSent(MessageType.ACTION_EJECT);
	}

	@Test
	public void aRoomOfAnotherShapeRebuildsTheSessionOnTheSameLink() throws Exception {
		// A four-player scores message must replace the six-slot session, and the join that
		// follows is applied to the new one over the same room link.
		GameClient2 first = client.session;
		Player[] fourPlayers = new Player[4];
		for (int i = 0; i < fourPlayers.length; i++) {
			fourPlayers[i] = new Player(i, 0, 0, i, "P" + i, 0, 0, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "");
		}
		fromRoom(new TopScoresMessage().encode(fourPlayers, (short) 100, fourPlayers, GameMode.FFA, Visibility.PUBLIC, MapSize.TINY));
		assertNotSame(first, client.session);
		assertEquals(4, client.session.maxPlayers);

		fromRoom(joined(1));
		GameClient2 rebuilt = client.session;
		await(() -> rebuilt.alive && rebuilt.getLocalPlayer() == rebuilt.players[1]);
		nextSent(MessageType.CONTROL);
	}
}
