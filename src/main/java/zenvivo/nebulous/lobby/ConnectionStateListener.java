/*
 * UdpClient calls this only when its connection state actually changes.
 */
package zenvivo.nebulous.lobby;

public interface ConnectionStateListener {
    public void onStateChanged(ConnectionState status);
}
