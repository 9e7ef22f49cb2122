package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

/**
 * Tracks connected clients by id and by session id. clientCount follows registrations and
 * removals.
 */
public class UdpServer implements PacketSender, MessageListener{

    private Collection clientsByKey;
    private Random random;
    private ServerState state;
    private long lastErrorTime;
    private volatile boolean stopping;
    private AtomicInteger clientCount;
    private DatagramSocket socket;
    private MessageListener listener;
    private Map clientsBySessionId;
    private Map clientsById;
    private DatagramPacket lastPacket;

    @Override
    public void onConnectRequest(ConnectRequestMessage message) {
        // Requests with a nonzero length field are ignored.
        if (message.length != 0) return;
        int id;
        // Redraws until the id is nonzero and not already in use; the session id loop below
        // follows the same rule.
        do{
            id = random.nextInt();
        } while(clientsById.containsKey(id) || id == 0 || clientsByKey.contains(id));

        int sessionId;
        do{
            sessionId = random.nextInt();
        } while(clientsBySessionId.containsKey(sessionId) || sessionId == 0 || clientsByKey.contains(sessionId));

        // The assigned ids go back to the listener inside the request message.
        message.length = id;
        message.sessionId = sessionId;

        // The client address comes from lastPacket. Without it, no client is registered and the
        // listener is not told.
        if (lastPacket != null) {
            // A new client starts with a timeout of 6.0, the same value each keepalive restores.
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
        // A keepalive from a known client resets its timeout to 6.0. The listener hears every
        // keepalive, known or not.
        JoinOkListener client = (JoinOkListener)clientsById.get(message.length);

        if (client != null) {
            client.timeout = 6.0f;
        }
        listener.onKeepAlive(message);
    }

    @Override
    public void onDisconnect(DisconnectMessage message) {
        listener.onDisconnect(message);
        // Both maps and the counter change only for a known id, keeping clientCount equal to the
        // number of registered clients.
        if (clientsById.containsKey(message.length)){
            clientsById.remove(Integer.valueOf(message.length));
            clientsBySessionId.remove(Integer.valueOf(message.sessionId));
            clientCount.decrementAndGet();
        }
    }

    @Override
    public void sendToAll(byte[] data, Iterable ids) {
        if (state != ServerState.RUNNING) return;
        if (stopping) return;

        if (data == null) return;
        try {
            for (Integer id : (Iterable<Integer>) ids) {
                JoinOkListener client = (JoinOkListener)clientsById.get(id);
                if (client == null) return;
                socket.send(new DatagramPacket(data, data.length, client.address.getAddress(), client.address.getPort()));
            }
        } catch (IOException ex) {
            // Send errors are logged at most once every 5 seconds, with the throttle shared with
            // sendChunk.
            long now = System.currentTimeMillis();
            if (now > lastErrorTime + 5000) {
                AsyncLogger.log(Level.SEVERE, "Exception occurred while writing to data output stream for socket " + socket.toString() + "\n" + ex.toString());
                lastErrorTime = now;
            }
        }
    }

    /**
     * Sends to one client by id; null data, unknown ids and any state other than RUNNING drop the
     * send.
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
                AsyncLogger.log(Level.SEVERE, "Exception occured while writing to data output stream for " + clientsBySessionId.get(Integer.valueOf(id)) + "\n" + ex.toString());
                lastErrorTime = now;
            }
        }
    }
}
