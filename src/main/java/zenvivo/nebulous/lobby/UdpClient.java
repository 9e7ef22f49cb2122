/*
 * Client side of the UDP link. connect stores the settings and starts a worker thread. The worker
 * keeps attempts at least 5 seconds apart, sends one connect request with a random session id,
 * then loops on receive and hands each datagram to the PacketHandler. onConnectResult accepts only
 * a result that echoes that id: on SUCCESS it starts a keepalive every second and sets CONNECTED,
 * otherwise it disconnects, as the 4-second timeout and a matching disconnect also do. Outgoing
 * data from any thread goes through handleBytes, which drops it unless the state is CONNECTED.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.logging.AsyncLogger;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

public class UdpClient implements Runnable, PacketListener, MessageListener{

    private ConnectionStateListener stateListener;
    /**
     * Reused by KeepAliveTask for every keepalive it encodes.
     */
    KeepAlive keepAlive = new KeepAlive();
    private Thread worker;
    private Presence platform;
    private Timer connectTimer;
    private String displayName;
    private PacketHandler packetHandler;
    private InetAddress serverAddress;
    private Random random = new SecureRandom();

    /**
     * New random value for each connect request; a result is accepted only when its serverTime
     * equals this.
     */
    private int sessionId;
    /**
     * Serializes sends in handleBytes from the keepalive timer thread and from other callers.
     */
    private Lock sendLock = new ReentrantLock();
    /**
     * Set by disconnect on another thread and read by the worker, hence volatile.
     */
    private volatile boolean stopRequested;
    /**
     * True while the worker replaces a failed socket; handleBytes drops every send during that
     * time.
     */
    private volatile boolean reconnecting;
    private long lastSocketErrorTime;
    private long lastKeepAliveTime;

    /**
     * Static, so the 5-second gap between attempts holds across all UdpClient instances.
     */
    private static volatile long lastAttemptTime;

    private String host;
    private int remotePort;
    private String userName;
    private int clientFlags;
    private int clientType;
    private int clientRegion;
    private String authToken;

    private DatagramSocket socket;

    /**
     * Client id taken from the length field of the accepted result; disconnects carrying any other
     * id are ignored.
     */
    private int serverSessionId;
    /**
     * First int of the accepted result; KeepAliveTask encodes it into each keepalive.
     */
    int remoteSequence;
    private ConnectionState connectionState;

    private ConnectRequestMessage connectRequest;
    private MessageListener listener;

    /**
     * Only the listener is set here; stateListener stays unset until connect, so
     * setConnectionState must not run before connect.
     */
    public UdpClient(MessageListener listener){
        sessionId = 0;
        connectionState = ConnectionState.DISCONNECTED;
        connectTimer = null;
        stopRequested = false;
        reconnecting = false;
        lastSocketErrorTime = 0L;
        lastKeepAliveTime = 0L;
        authToken = "";
        socket = null;
        connectRequest = new ConnectRequestMessage();
        serverSessionId = 0;
        remoteSequence = 0;
        this.listener = listener;
    }

    /**
     * Returns false and changes nothing unless the state is DISCONNECTED. Otherwise it stores the
     * settings the worker uses to build the request, replaces the constructor's listener and
     * starts a new worker.
     */
    public boolean connect(String host, int port, PacketHandler packetHandler, MessageListener listener, ConnectionStateListener stateListener, String userName,  int clientFlags, int clientType, int clientRegion, String authToken, String displayName, Presence platform) {
        if (getConnectionState() != ConnectionState.DISCONNECTED){
            AsyncLogger.log(Level.WARNING, "UDP Client was not disconnected. (" + getConnectionState().toString() +
                    ")");
            return false;
        }

        this.stateListener = stateListener;
        this.host = host;
        remotePort = port;
        this.packetHandler = packetHandler;
        this.listener = listener;
        this.userName = userName;
        this.clientFlags = clientFlags;
        this.clientType = clientType;
        this.clientRegion = clientRegion;
        this.authToken = authToken;
        this.displayName = displayName;
        this.platform = platform;

        // Set before the worker starts, so a second connect call during this attempt is refused.
        setConnectionState(ConnectionState.CONNECTING);

        reconnecting = false;

        stopRequested = false;
        worker = new Thread(this);
        worker.start();
        return true;
    }

    /**
     * Runs on the worker thread. Resolves the host, opens a fresh socket and sends one request. If
     * resolving, opening or sending fails, it sets DISCONNECTED and returns false, and run then
     * ends.
     */
    private boolean sendConnectRequest(){
        // Recorded before anything can fail, so even a failed attempt pushes the next one at least
        // 5 seconds back.
        lastAttemptTime = System.currentTimeMillis();
        try {
            serverAddress = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setReceiveBufferSize(0xC800);
            socket.setSendBufferSize(0xC800);
        } catch (Exception ex) {
            AsyncLogger.log(Level.SEVERE, "Exception occured while creating socket for IP: " + host + "\n" +
                    ex.toString());
            setConnectionState(ConnectionState.DISCONNECTED);
            return false;
        }

        // Cancels a timer left over from an earlier attempt, so only this attempt's timeout can
        // fire.
        if (connectTimer != null){
            connectTimer.cancel();
            connectTimer = null;
        }
        connectTimer = new Timer();
        // Unless a SUCCESS result cancels it within 4 seconds, ConnectTimeoutTask calls
        // disconnect.
        connectTimer.schedule(new ConnectTimeoutTask(this), 4000L);

        // Drawn anew for each attempt, so a late result for an earlier attempt no longer matches.
        sessionId = random.nextInt();

        byte[] bytes = connectRequest.toBytes(sessionId, userName, clientFlags, clientType, clientRegion, authToken,
                displayName, platform);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, serverAddress, remotePort));
            return true;
        } catch (IOException ex) {
            AsyncLogger.log(Level.SEVERE, "Exception occured while sending connection request message \n" + ex.toString());
            socket.close();
            setConnectionState(ConnectionState.DISCONNECTED);
        }
        return false;
    }

    /**
     * Does nothing when the state is already DISCONNECTED. Closing the socket unblocks receive()
     * in run(). stopRequested, set first, makes the worker leave its loop instead of reinstating
     * the socket.
     */
    public void disconnect(){
        if(getConnectionState() != ConnectionState.DISCONNECTED){
            try {
                stopRequested = true;
                if (socket != null) {
                    socket.close();
                }
                if (connectTimer != null){
                    connectTimer.cancel();
                    connectTimer = null;
                }
                if(keepAliveTimer != null){
                    keepAliveTimer.cancel();
                    keepAliveTimer = null;
                }
                // If the worker is still in its 5-second wait, the interrupt makes run return
                // before any request goes out.
                worker.interrupt();
                worker = null;
            } catch (Exception ex) {
                AsyncLogger.log(Level.SEVERE, "Exception occured while disconnecting socket.\n" + ex.toString());
            }

            // Sits outside the try, so the state still becomes DISCONNECTED when a cleanup step
            // throws.
            setConnectionState(ConnectionState.DISCONNECTED);
        }
    }

    /**
     * A client does not expect connect requests; the message is logged as unexpected and still
     * passed to the listener.
     */
    @Override
    public void onConnectRequest(ConnectRequestMessage message) {
        AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " +
                message.getClass().getName());
        listener.onConnectRequest(message);
    }

    /**
     * Keepalives arriving at the client are logged as unexpected and then forwarded.
     */
    @Override
    public void onKeepAlive(KeepAlive message) {
        AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " +
                message.getClass().getName());
        listener.onKeepAlive(message);
    }

    /**
     * Created on the first accepted SUCCESS and cancelled by disconnect.
     */
    private Timer keepAliveTimer;
    /**
     * On a matching SUCCESS, the timeout is cancelled, keepalives start with no delay and both ids
     * are stored before the listener is told. The state becomes CONNECTED only after that, so a
     * keepalive tick that runs earlier is dropped by handleBytes.
     */
    @Override
    public void onConnectResult(ConnectResultMessage message) {
        // Results that do not answer this client's request are ignored
        if (message.serverTime != sessionId){
            AsyncLogger.log(Level.INFO, String.format("Ignoring %s message for client %d.",
                    message.type.toString(), message.length));
        }
        else {
            if (message.result == ConnectResult.SUCCESS) {
                connectTimer.cancel();
                // The null check keeps a repeated SUCCESS from starting a second keepalive timer.
                if (keepAliveTimer == null) {
                    keepAliveTimer = new Timer();
                    keepAliveTimer.scheduleAtFixedRate(new KeepAliveTask(this), 0,
                            1000);
                }
                serverSessionId = message.length;
                remoteSequence = message.sessionId;
            }
            listener.onConnectResult(message);
            if (message.result == ConnectResult.SUCCESS){
                setConnectionState(ConnectionState.CONNECTED);
            }
            else {
                // Closes the socket and ends the worker as well; the connect timeout would find
                // the state already DISCONNECTED and do nothing.
                disconnect();
            }
        }
    }

    /**
     * Acts only on a disconnect that carries the id this client was assigned; the listener hears
     * of it before the socket closes.
     */
    @Override
    public void onDisconnect(DisconnectMessage message) {
        if (message.length != serverSessionId)
            return;
        listener.onDisconnect(message);
        disconnect();
    }

    /**
     * Sends one datagram to the server. Data is dropped silently unless the state is CONNECTED and
     * no socket replacement is under way. A failed send closes the socket, which makes the
     * worker's receive throw and start a replacement.
     */
    @Override
    public void handleBytes(byte[] data) {
        sendLock.lock();
        try {
            if (getConnectionState() != ConnectionState.CONNECTED || reconnecting) {
                return;
            }

            try {
                socket.send(new DatagramPacket(data, data.length, serverAddress, remotePort));
            } catch (Exception ex) {
                AsyncLogger.log(Level.SEVERE, "Socket exception occured while writing to data output stream for socket " +
                        socket.toString() + "\n" + ex.toString());
                try {
                    socket.close();
                } catch (Exception ex2) {
                    AsyncLogger.log(Level.SEVERE, "Unexpected exception occured while closing failed socket.");
                }
            }
        }
        finally{
            sendLock.unlock();
        }
    }

    @Override
    public void handleMessage(Message message) {

    }

    /**
     * Worker body: the throttle wait, one connect request, then the receive loop, which runs until
     * stopRequested is set or a socket cannot be replaced.
     */
    public void run(){

        // One buffer is reused for every datagram. Longer datagrams are cut to 1024 bytes, and the
        // handler gets the whole array rather than the received length.
        byte[] data = new byte[1024];

        // Keep at least 5 seconds between connection attempts
        long lastCheck = System.currentTimeMillis();
        if (lastCheck - lastAttemptTime < 5000L){
            try {
                // For example, an attempt 1200 ms ago gives a sleep of 3800 ms.
                Thread.sleep(5000L - (lastCheck - lastAttemptTime));
            } catch (InterruptedException ex) {
                return;
            }
        }

        if (!sendConnectRequest()) return;
        
        while(!stopRequested){
            boolean shouldProcess = false;
            try{
                DatagramPacket packet = new DatagramPacket(data, data.length);
                socket.receive(packet);
                shouldProcess = true;
            }
            catch (SocketException ex){
                // Closing the socket in disconnect also lands here; stopRequested tells that case
                // apart from a real error.
                if (stopRequested){
                    break;
                }

                // Try to reinstate socket
                reconnecting = true;
                long currentTime = System.currentTimeMillis();
                if (currentTime > lastSocketErrorTime + 5000){
                    AsyncLogger.log(Level.SEVERE, "Socket exception occured while reading data input stream for socket " +
                            socket.toString() + "\n" + ex.toString());
                    lastSocketErrorTime = currentTime;
                }

                // Replacement is retried for at most 6 seconds, with 10 ms pauses; a failed try
                // simply loops again.
                long reinstatementTime = System.currentTimeMillis();
                boolean reinstated = false;

                while (!stopRequested) {
                    boolean closeSocket = false;
                    try {
                        socket.close();
                        Thread.sleep(10);
                        closeSocket = true;
                    } catch (Exception ex2) {
                    }

                    if (closeSocket) {
                        try {
                            // The replacement socket is bound locally to an ephemeral port.
                            DatagramSocket newSocket = new DatagramSocket();
                            newSocket.setReceiveBufferSize(0xC800);
                            newSocket.setSendBufferSize(0xC800);
                            Thread.sleep(10);
                            socket = newSocket;
                            AsyncLogger.log(Level.INFO, "Successfully reinstated socket.");
                            reinstated = true;
                        } catch (Exception ex2) {
                        }
                    }

                    if (reinstated || System.currentTimeMillis() - reinstatementTime >= 6000) {
                        break;
                    }
                }
                if (stopRequested) {
                    break;
                }
                // After 6 seconds without a new socket, the worker gives up and falls through to
                // the cleanup.
                if (!reinstated) {
                    break;
                }

                // The keepalive goes straight to the socket, because handleBytes refuses to send
                // while reconnecting is still true.
                try {
                    long now = System.currentTimeMillis();
                    if (now - lastKeepAliveTime > 100) {
                        byte[] current = new KeepAlive().encode(remoteSequence);
                        socket.send(new DatagramPacket(current, current.length, serverAddress, remotePort));

                        lastKeepAliveTime = now;
                        AsyncLogger.log(Level.INFO, "Sent forced keepalive message.");
                    }
                } catch (Exception ex2) {
                }
                reconnecting = false;
            }
            catch (Exception ex){
            }

            // Other exceptions are ignored above; only a receive that completed is dispatched.
            if (shouldProcess) {
                packetHandler.handlePacket(data, listener, this, getConnectionState() == ConnectionState.CONNECTED);
            }
        }
        // Clean up once the receive loop ends
        socket.close();
        setConnectionState(ConnectionState.DISCONNECTED);
        reconnecting = false;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * The listener is told only on an actual change, so calls with the current state are silent.
     */
    public void setConnectionState(ConnectionState state) {
        if (connectionState != state){
            connectionState = state;
            stateListener.onStateChanged(state);
        }
    }
}
