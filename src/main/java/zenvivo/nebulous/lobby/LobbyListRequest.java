package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

/**
 * Request the lobby list.
 *
 */
public class LobbyListRequest extends Message {
	/** The minimum value. */
	public short minValue;
	/** The maximum value. */
	public short maxValue;
	/** The lobby type. */
	public AccessScope type3;
	
	public LobbyListRequest() {
		super(MessageType.GROUP_LOBBY_LIST_REQUEST);
	}
	/**
	 * Serializes this object to a byte array.
	 * @param requestId the request ID
	 * @param minValue the minimum value
	 * @param maxValue the maximum value
	 * @param type the lobby type
	 * @return the byte array, or null on error
	 */
	public byte[] toBytes(int requestId, short minValue, short maxValue, AccessScope type) {
		try {
			// Writes the arguments, not the minValue, maxValue and type3 fields. The order is two
			// shorts and then the scope, matching readFrom.
			beginWriteWithId(requestId);
			
			output.writeShort(minValue);
			output.writeShort(maxValue);
			// The scope goes out as its ordinal in one byte, and readFrom maps it back with
			// AccessScope.fromCode, so the two must agree. A null type throws and null is
			// returned.
			output.writeByte(type.ordinal());
			
		} catch (Exception e) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
			return null;
		}
		return buffer.toByteArray();
	}
	public boolean readFrom(DataInputStream reader) {
		try {
			readHeader(reader);
			minValue = reader.readShort();
			maxValue = reader.readShort();
			type3 = AccessScope.fromCode(reader.readByte());
			
		} catch (Exception e) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data.\n" + e.toString());
			return false;
		}
		return true;
	}
}
