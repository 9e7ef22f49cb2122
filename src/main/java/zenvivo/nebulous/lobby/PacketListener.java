/*
 * Callback contract receiving either a decoded Message or raw packet bytes.
 */
package zenvivo.nebulous.lobby;

public interface PacketListener {
	public void handleMessage (Message msg);

	public void handleBytes (byte[] buffer);
}
