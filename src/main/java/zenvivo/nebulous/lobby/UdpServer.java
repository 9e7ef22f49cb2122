/*
 * Clients join through onConnectRequest, which draws unused non-zero ids, takes the address of the
 * last received datagram and registers the client with a 6-second timeout. Keepalives reset that
 * timeout, and the sweep in run lowers it. A client that reaches zero goes through the same
 * onDisconnect path as an explicit disconnect. sendToAll and sendChunk find clients by id and send
 * nothing unless the server is running.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

/**
 * Tracks connected clients by id and by session id. clientCount follows registrations and
 * removals. start() binds the port and runs a receive loop that hands every datagram to the
 * PacketHandler, and drops clients whose keepalives stop.
 */
public class UdpServer implements PacketSender, MessageListener, Runnable{

    /**
     * Values in this set are skipped when drawing new ids and session ids.
     */
    private Collection clientsByKey;
    private Random random;
    private ServerState state;
    private long lastErrorTime;
    /**
     * Volatile, because stop sets it on the caller's thread while the worker reads it.
     */
    private volatile boolean stopping;
    private AtomicInteger clientCount;
    private DatagramSocket socket;
    private MessageListener listener;
    /**
     * Both maps hold the same JoinOkListener for a client, keyed by session id and by id; entries
     * are added and removed together.
     */
    private Map clientsBySessionId;
    private Map clientsById;
    /**
     * Set by run before each dispatch; onConnectRequest takes the new client's address from it.
     */
    private DatagramPacket lastPacket;
    private final int port;
    private final PacketHandler decoder;
    private Thread worker;

    /**
     * gameListener gets every decoded message; it must be a MessageHandler for the types other
     * than connect, keepalive and disconnect.
     */
    public UdpServer(int port, MessageListener gameListener, PacketHandler decoder) {
        this.port = port;
        this.listener = gameListener;
        this.decoder = decoder;
        random = new SecureRandom();
        clientsByKey = ConcurrentHashMap.newKeySet();
        clientsById = new ConcurrentHashMap();
        clientsBySessionId = new ConcurrentHashMap();
        clientCount = new AtomicInteger(0);
        state = ServerState.STOPPED;
    }

    /**
     * Binds the port and starts the receive loop. Returns false when the port cannot be bound.
     */
    public boolean start() {
        try {
            socket = new DatagramSocket(port);
            socket.setReceiveBufferSize(0xC800);
            socket.setSendBufferSize(0xC800);
            // The receive wakes up at least every 100 ms, so the timeout sweep keeps running.
            socket.setSoTimeout(100);
        } catch (Exception ex) {
            AsyncLogger.log(Level.SEVERE, "Exception occurred while binding UDP port " + port + "\n" + ex.toString());
            return false;
        }
        // Cleared before the worker starts, so a server stopped earlier can loop again.
        stopping = false;
        state = ServerState.RUNNING;
        worker = new Thread(this);
        worker.start();
        return true;
    }

    /**
     * Does nothing unless RUNNING. Closing the socket makes a blocked receive throw, and with
     * stopping set, run leaves its loop; stop waits at most one second for that.
     */
    public void stop() {
        if (state != ServerState.RUNNING) return;
        state = ServerState.STOPPING;
        stopping = true;
        socket.close();
        try {
            worker.join(1000);
        } catch (InterruptedException ex) {
        }
        state = ServerState.STOPPED;
    }

    /**
     * Each pass receives at most one datagram, waiting up to 100 ms, then sweeps timeouts by the
     * seconds since the last sweep.
     */
    public void run() {
        byte[] data = new byte[1024];
        long lastSweep = System.currentTimeMillis();
        while (!stopping) {
            try {
                DatagramPacket packet = new DatagramPacket(data, data.length);
                socket.receive(packet);
                lastPacket = packet;
                // The decoder always gets connected set to true and this server as the sender.
                decoder.handlePacket(data, listener, this, true);
            } catch (SocketTimeoutException ex) {
            } catch (IOException ex) {
                if (stopping) break;
                long now = System.currentTimeMillis();
                // Read errors other than timeouts are logged at most once every 5 seconds, and the
                // loop goes on.
                if (now > lastErrorTime + 5000) {
                    AsyncLogger.log(Level.SEVERE, "Exception occurred while reading from socket " + socket.toString() + "\n" + ex.toString());
                    lastErrorTime = now;
                }
            }
            // Reached after every datagram, timeout or error, so the sweep runs at least about
            // every 100 ms.
            long now = System.currentTimeMillis();
            // For example, 250 ms since the last sweep gives 0.25, which is taken off every
            // client's timeout.
            dropSilentClients((now - lastSweep) / 1000f);
            lastSweep = now;
        }
    }

    /**
     * Lowers every client's timeout by the elapsed seconds and drops the clients that reach 0, as
     * if they had sent a disconnect.
     */
    private void dropSilentClients(float elapsed) {
        // Removing entries through onDisconnect during this loop is allowed, because
        // ConcurrentHashMap iterators never throw ConcurrentModificationException.
        for (Iterator i = clientsById.values().iterator(); i.hasNext(); ) {
            JoinOkListener client = (JoinOkListener) i.next();
            client.timeout -= elapsed;
            if (client.timeout <= 0) {
                DisconnectMessage message = new DisconnectMessage();
                // Filled the way onDisconnect expects: length holds the client id and sessionId
                // the session key.
                message.length = client.id;
                message.sessionId = client.sessionId;
                onDisconnect(message);
            }
        }
    }

    /**
     * Accepts only requests whose length field is 0. It draws an id and a session id that are
     * non-zero and unused, writes them into the message and registers the client. With no received
     * packet to take an address from, nothing is registered and the listener is not called.
     */
    @Override
    public void onConnectRequest(ConnectRequestMessage message) {
        if (message.length != 0) return;
        int id;
        do{
            id = random.nextInt();
        } while(clientsById.containsKey(id) || id == 0 || clientsByKey.contains(id));

        int sessionId;
        do{
            sessionId = random.nextInt();
        } while(clientsBySessionId.containsKey(sessionId) || sessionId == 0 || clientsByKey.contains(sessionId));

        message.length = id;
        message.sessionId = sessionId;

        if (lastPacket != null) {
            JoinOkListener client = new JoinOkListener(this, sessionId, id, new InetSocketAddress(lastPacket.getAddress(), lastPacket.getPort()), 6.0f);
            clientsBySessionId.put(sessionId, client);
            clientsById.put(id, client);
            clientCount.incrementAndGet();
            listener.onConnectRequest(message);
        }
    }

    @Override
    public void onConnectResult(ConnectResultMessage message) {
        AsyncLogger.log(Level.WARNING, "Received unexpected message on server: " +
                message.getClass().getName());
        listener.onConnectResult(message);
    }

    @Override
    public void onKeepAlive(KeepAlive message) {
        // The keepalive's length field is looked up as the client id.
        JoinOkListener client = (JoinOkListener)clientsById.get(message.length);

        if (client != null) {
            client.timeout = 6.0f;
        }
        // Forwarded even when the id is unknown.
        listener.onKeepAlive(message);
    }

    @Override
    public void onDisconnect(DisconnectMessage message) {
        // The listener hears every disconnect, including repeats and unknown ids. The maps and the
        // count change only for a known id, so a second disconnect for the same client does not
        // lower the count again.
        listener.onDisconnect(message);
        if (clientsById.containsKey(message.length)){
            clientsById.remove(Integer.valueOf(message.length));
            clientsBySessionId.remove(Integer.valueOf(message.sessionId));
            clientCount.decrementAndGet();
        }
    }

    /**
     * Sends the same bytes to each listed id that is still registered and skips the rest. A failed
     * send ends the loop, so the ids after it get nothing.
     */
    @Override
    public void sendToAll(byte[] data, Iterable ids) {
        if (state != ServerState.RUNNING) return;
        if (stopping) return;

        if (data == null) return;
        try {
            for (Integer id : (Iterable<Integer>) ids) {
                JoinOkListener client = (JoinOkListener)clientsById.get(id);
                if (client == null) continue;
                socket.send(new DatagramPacket(data, data.length, client.address.getAddress(), client.address.getPort()));
            }
        } catch (IOException ex) {
            long now = System.currentTimeMillis();
            if (now > lastErrorTime + 5000) {
                AsyncLogger.log(Level.SEVERE, "Exception occurred while writing to data output stream for socket " + socket.toString() + "\n" + ex.toString());
                lastErrorTime = now;
            }
        }
    }

    /**
     * Sends to one registered client; an unknown id, null data or a server that is not running
     * sends nothing.
     */
    @Override
    public void sendChunk(byte[] data, int id) {
        if (state != ServerState.RUNNING) return;
        if (stopping) return;

        if (data == null) return;
        try {
            JoinOkListener client = (JoinOkListener)clientsById.get(id);
            if (client == null) return;
            socket.send(new DatagramPacket(data, data.length, client.address.getAddress(), client.address.getPort()));
        } catch (IOException ex) {
            long now = System.currentTimeMillis();
            if (now > lastErrorTime + 5000) {
                AsyncLogger.log(Level.SEVERE, "Exception occured while writing to data output stream for " + clientsById.get(Integer.valueOf(id)) + "\n" + ex.toString());
                lastErrorTime = now;
            }
        }
    }
}
