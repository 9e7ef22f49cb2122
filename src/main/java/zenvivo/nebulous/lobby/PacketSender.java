/*
 * Outbound contract: broadcast a buffer to given clients, or send a length-bounded chunk.
 */
package zenvivo.nebulous.lobby;

public interface PacketSender {
	public void sendToAll (byte[] msg, Iterable clients);

	public void sendChunk (byte[] buffer, int length);
}
