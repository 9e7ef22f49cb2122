/*
 * Carries a presence change for one session id: encode writes the id header via beginWriteWithId
 * and the Presence ordinal as a byte, and decode reads that header with readHeader before the
 * status byte.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.game.Presence;
import java.io.DataInputStream;

public class ClientStatusRequestMessage extends Message {
	public byte status;

	public ClientStatusRequestMessage () {
		super(MessageType.CLIENT_STATUS_CHANGE_REQUEST);
	}

	public byte[] encode (int sid, Presence status) {
		try {
			beginWriteWithId(sid);
			output.writeByte(status.ordinal());
		} catch (Exception e) {
			AsyncLogger.instance.logException(java.util.logging.Level.SEVERE,
					"Exception occurred writing data. " + e.toString(), e);
			return null;
		}
		return buffer.toByteArray();
	}

	public boolean decode (DataInputStream input) {
		boolean ret = false;
		try {
			{
				readHeader(input);
				// The status stays the raw ordinal byte; it is not mapped back to a Presence.
				status = input.readByte();
				ret = true;
			}
		} catch (Exception e) {
			AsyncLogger.instance.log(java.util.logging.Level.SEVERE,
					"Exception occurred reading data. " + e.toString());
		}
		return ret;
	}
}
