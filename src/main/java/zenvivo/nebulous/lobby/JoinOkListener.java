package zenvivo.nebulous.lobby;

import java.net.InetSocketAddress;

/**
 * One client registered with a UdpServer: its ids, its address and the seconds left before the
 * server drops it. Each keepalive restores the timeout.
 */
public class JoinOkListener {
    final UdpServer server;
    public final int sessionId;
    public final int id;
    public final InetSocketAddress address;
    public volatile float timeout;

    public JoinOkListener(UdpServer server, int sessionId, int id, InetSocketAddress address, float timeout) {
        this.server = server;
        this.sessionId = sessionId;
        this.id = id;
        this.address = address;
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "client " + id + " (session " + sessionId + ") at " + address;
    }
}
