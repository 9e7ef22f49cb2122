/*
 * UdpServer lifecycle: start sets RUNNING, and stop goes through STOPPING to STOPPED.
 */
package zenvivo.nebulous.lobby;

public enum ServerState {
    RUNNING,
    STOPPING,
    STOPPED
}
