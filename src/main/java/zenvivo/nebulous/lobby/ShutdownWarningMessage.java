/*
 * Carries a shutdown countdown: encode writes a header with id 0 and the seconds as one byte, and
 * decode reads the header then that byte.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;
import java.io.DataInputStream;

public class ShutdownWarningMessage extends Message {
	public int secondsLeft;

	public ShutdownWarningMessage () {
		super(MessageType.SERVER_SHUTDOWN_WARNING);
	}

	public byte[] encode (int secondsLeft) {
		try {
			beginWriteWithId(0);
			// Only the low 8 bits survive and the read is signed, so 200 decodes as -56.
			output.writeByte(secondsLeft);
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
				secondsLeft = input.readByte();
				ret = true;
			}
		} catch (Exception e) {
			AsyncLogger.instance.log(java.util.logging.Level.SEVERE,
					"Exception occurred reading data. " + e.toString());
		}
		return ret;
	}
}
