/*
 * Client link states; UdpClient.connect starts a new attempt only from DISCONNECTED.
 */
package zenvivo.nebulous.lobby;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
