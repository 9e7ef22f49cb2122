/*
 * Callbacks for the four connection-level messages; UdpClient and UdpServer implement them and
 * forward to an outer listener.
 */
package zenvivo.nebulous.lobby;

public interface MessageListener {
    public void onKeepAlive(KeepAlive message);
    public void onConnectRequest(ConnectRequestMessage message);
    public void onConnectResult(ConnectResultMessage message);
    public void onDisconnect(DisconnectMessage message);
}
