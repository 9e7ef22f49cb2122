package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class KeepAlive extends Message
{
	public KeepAlive()
	{
		super(MessageType.KEEP_ALIVE);
    }

	/**
	 * @param sequenceNumber the packet sequence number
	 * @return the encoded bytes, or null if writing failed
	 */
	public byte[] encode(int sequenceNumber)
	{
		// The result is 5 bytes: the type byte followed by the 4-byte sequence number.
		try
		{
			beginWriteWithId(sequenceNumber);
		}
		catch (Exception e)
		{
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + e.toString(), e);
			return null;
		}

		return buffer.toByteArray();
	}

	/**
	 * Decodes the binary packet.
	 * @param data the input stream to read from
	 * @return true if the packet was decoded successfully, and false otherwise
	 */
	public boolean decode(DataInputStream data)
	{
		try
		{
			readHeader(data);
			return true;
		}
		catch (Exception e)
		{
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + e.toString());
			return false;
		}
	}
	
}
