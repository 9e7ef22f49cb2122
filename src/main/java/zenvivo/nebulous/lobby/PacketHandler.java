/*
 * Decodes one received buffer and dispatches it to the listeners it is given.
 */
package zenvivo.nebulous.lobby;

public interface PacketHandler {
    boolean handlePacket(byte[] data, MessageListener listener, MessageListener sender, boolean connected);
}
