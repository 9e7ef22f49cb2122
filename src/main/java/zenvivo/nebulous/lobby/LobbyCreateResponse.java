/*
 * Reply to a lobby creation request that carries only a name status, read as an int index into
 * NameStatus.VALUES. getResult turns NAME_TAKEN and SUCCESS into the matching JoinResultCode and
 * every other status into NAME_INVALID.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class LobbyCreateResponse extends Message {
	public NameStatus status;
	
	public LobbyCreateResponse() {
		super(MessageType.GROUP_LOBBY_CREATE_RESULT);
	}
	public boolean readFrom(DataInputStream reader) {
		try {
			// An index out of range throws and is caught, so readFrom returns false and status is
			// left unchanged.
			status = NameStatus.VALUES[reader.readInt()];
		} catch (Exception e) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + e.toString());
			return false;
		}
		return true;
	}
	public JoinResultCode getResult() {
		JoinResultCode rc;
		// Call getResult only after readFrom has succeeded: before that, status is null and the
		// switch throws.
		switch (status) {
		case NAME_TAKEN:
			rc = JoinResultCode.NAME_TAKEN;
			break;
		case SUCCESS:
			rc = JoinResultCode.SUCCESS;
			break;
		default:
			rc = JoinResultCode.NAME_INVALID;
			break;
		}
		return rc;
	}
}
