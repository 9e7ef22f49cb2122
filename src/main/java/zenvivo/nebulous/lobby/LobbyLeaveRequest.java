package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

/**
 * Request leaving a lobby.
 *
 */
public class LobbyLeaveRequest extends Message {
	public LobbyLeaveRequest() {
		super(MessageType.GROUP_LOBBY_LEAVE);
	}
	/**
	 * Serializes this object to a byte array.
	 * @param requestId the request ID
	 * @return the byte array, or null on error
	 */
	public byte[] toBytes(int requestId) {
		try {
			// This message carries only the header, so the bytes end after the request ID.
			beginWriteWithId(requestId);

		} catch (Exception e) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + e.toString(), e);
			return null;
		}
		return buffer.toByteArray();
	}
	
	public boolean readFrom(DataInputStream reader) {
		try {
			// Nothing follows the header, so reading it is the only check made.
			readHeader(reader);
		} catch (Exception e) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + e.toString());
			return false;
		}
		return true;
	}
}
