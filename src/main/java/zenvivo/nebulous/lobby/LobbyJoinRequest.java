package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

/**
 * Request joining a lobby.
 *
 */
public class LobbyJoinRequest extends Message {
	public String lobbyName;
	public String alias;
	
	public LobbyJoinRequest() {
		super(MessageType.GROUP_LOBBY_JOIN_REQUEST);
	}
	/**
	 * Converts this object to a byte array.
	 * @param requestId the request ID
	 * @param lobbyName the lobby to join
	 * @param alias the joining player's name
	 * @return the byte array, or null on error
	 */
	public byte[] toBytes(int requestId, String lobbyName, String alias) {
		try {
			// The header with the request ID goes first. readFrom consumes it with readHeader
			// before the two strings.
			beginWriteWithId(requestId);
			// writeUTF writes a two-byte length and then modified UTF-8. Each string must encode
			// to at most 65535 bytes, or the write fails and null is returned.
			output.writeUTF(lobbyName);
			output.writeUTF(alias);
		} catch (Exception e) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
			return null;
		}
		return buffer.toByteArray();
	}
	public boolean readFrom(DataInputStream reader) {
		try {
			readHeader(reader);
			
			lobbyName = reader.readUTF();
			alias = reader.readUTF();
		} catch (Exception e) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data.\n" + e.toString());
			return false;
		}
		return true;
	}
}
