/*
 * Runs a real UdpServer and UdpClient over loopback UDP and checks the client's connection states.
 * A proxy handler on the server records every message in serverHeard and, while answer is true,
 * replies to each ConnectRequestMessage with a successful ConnectResultMessage. The client's
 * handlers record into clientHeard, and its state listener records into states. Tests read these
 * queues with timeouts, so each assertion waits for the network threads instead of sleeping.
 */
package zenvivo.nebulous.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zenvivo.nebulous.game.MessageDecoder;
import zenvivo.nebulous.game.MessageHandler;
import zenvivo.nebulous.game.Presence;

/** The link states of a UdpClient against a UdpServer on 127.0.0.1. */
public class UdpClientTest {
	/**
	 * Filled by the state callback passed to connect, in the order the client reports states.
	 */
	private final BlockingQueue<ConnectionState> states = new LinkedBlockingQueue<ConnectionState>();
	private final BlockingQueue<Message> serverHeard = new LinkedBlockingQueue<Message>();
	private final BlockingQueue<Message> clientHeard = new LinkedBlockingQueue<Message>();
	/**
	 * False leaves connect requests unanswered, for the timeout test.
	 */
	private volatile boolean answer = true;
	private UdpServer server;
	private UdpClient client;
	private int port;

	/**
	 * Dynamic proxy for any MessageHandler method: it queues the call's first argument as a
	 * Message and returns null.
	 */
	private static MessageHandler recorder(BlockingQueue<Message> heard) {
		return (MessageHandler) Proxy.newProxyInstance(UdpClientTest.class.getClassLoader(), new Class[] {MessageHandler.class},
				(proxy, method, args) -> {
					heard.add((Message) args[0]);
					return null;
				});
	}

	@Before
	public void startServer() throws Exception {
		// Connection attempts are spaced 5 s apart across all clients of the process.
		Field lastAttempt = UdpClient.class.getDeclaredField("lastAttemptTime");
		lastAttempt.setAccessible(true);
		// The field is static, so the target is null; zeroing it lets this test connect at once
		// after an earlier test's attempt.
		lastAttempt.setLong(null, 0L);
		// Binding port 0 yields a free loopback port, and closing the socket leaves it for the
		// server.
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		MessageHandler heard = recorder(serverHeard);
		MessageHandler game = (MessageHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {MessageHandler.class},
				(proxy, method, args) -> {
					ConnectRequestMessage request = args[0] instanceof ConnectRequestMessage ? (ConnectRequestMessage) args[0] : null;
					if (request != null && answer) {
						// Header: the server session id; body: the client id, the echoed nonce, the result.
						server.sendChunk(new ConnectResultMessage().toBytes(request.sessionId, request.length, request.version, ConnectResult.SUCCESS, "", -1), request.length);
					}
					// Every message, the connect request included, is also recorded in
					// serverHeard.
					return method.invoke(heard, args);
				});
		server = new UdpServer(port, game, new MessageDecoder(10));
		assertTrue(server.start());
		client = new UdpClient(recorder(clientHeard));
	}

	@After
	public void stop() {
		client.disconnect();
		server.stop();
	}

	private ConnectResultMessage connect() throws InterruptedException {
		// The handler given to the constructor and this one both record into clientHeard.
		assertTrue(client.connect("127.0.0.1", port, new MessageDecoder(10), recorder(clientHeard), states::add,
				"1.2.0.1", 0, 0, -1, "ticket", "alias", Presence.ONLINE));
		assertEquals(ConnectionState.CONNECTING, states.poll(1, TimeUnit.SECONDS));
		assertEquals(ConnectionState.CONNECTED, states.poll(3, TimeUnit.SECONDS));
		// Expects the connect result to be the first message the client hears.
		ConnectResultMessage result = (ConnectResultMessage) clientHeard.poll(1, TimeUnit.SECONDS);
		assertEquals(ConnectionState.CONNECTED, client.getConnectionState());
		return result;
	}

	private <T extends Message> T next(Class<T> type) throws InterruptedException {
		// Skips other message types, and gives up once 3 s pass with nothing new.
		for (Message m; (m = serverHeard.poll(3, TimeUnit.SECONDS)) != null; ) {
			if (type.isInstance(m)) return type.cast(m);
		}
		throw new AssertionError("server never heard a " + type.getSimpleName());
	}

	@Test
	public void connectsKeepsAliveAndDisconnects() throws Exception {
		ConnectResultMessage result = connect();
		ConnectRequestMessage request = next(ConnectRequestMessage.class);
		// The result's sessionId matches the request's length field, the value the server's reply
		// put back in the body.
		assertEquals(Integer.valueOf(result.sessionId), Integer.valueOf(request.length));
		// Keep-alives carry that same id.
		assertEquals(result.sessionId, next(KeepAlive.class).length);
		// The game then talks over the link, and leaves with a disconnect before closing it.
		client.handleBytes(new JoinRequest().encode(result.sessionId, "Blobby", (short) 0, ""));
		assertEquals("Blobby", next(JoinRequest.class).name);
		client.handleBytes(new DisconnectMessage().toBytes(result.length, result.sessionId));
		client.disconnect();
		assertEquals(ConnectionState.DISCONNECTED, states.poll(1, TimeUnit.SECONDS));
		assertEquals(result.sessionId, next(DisconnectMessage.class).length);
		serverHeard.clear();
		// Sends stop with the link.
		client.handleBytes(new KeepAlive().encode(result.sessionId));
		// Nothing reaches the server within 1.5 s once the link is closed.
		assertNull(serverHeard.poll(1500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void aServerDisconnectEndsTheLink() throws Exception {
		ConnectResultMessage result = connect();
		// Addressed by the client id taken from the connect result.
		server.sendChunk(new DisconnectMessage().toBytes(result.sessionId, result.length), result.sessionId);
		assertEquals(ConnectionState.DISCONNECTED, states.poll(2, TimeUnit.SECONDS));
		assertEquals(ConnectionState.DISCONNECTED, client.getConnectionState());
	}

	@Test
	public void anUnansweredConnectTimesOut() throws Exception {
		answer = false;
		assertTrue(client.connect("127.0.0.1", port, new MessageDecoder(10), recorder(clientHeard), states::add,
				"1.2.0.1", 0, 0, -1, "ticket", "alias", Presence.ONLINE));
		assertEquals(ConnectionState.CONNECTING, states.poll(1, TimeUnit.SECONDS));
		next(ConnectRequestMessage.class);
		// No state change for 3.5 s after CONNECTING, then DISCONNECTED within 1.5 s more, so the
		// unanswered attempt times out inside that window.
		assertNull(states.poll(3500, TimeUnit.MILLISECONDS));
		assertEquals(ConnectionState.DISCONNECTED, states.poll(1500, TimeUnit.MILLISECONDS));
		// No connect result ever reached the client.
		assertTrue(clientHeard.isEmpty());
	}
}
