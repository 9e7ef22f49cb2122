package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class GroupLobbyWarning extends Message
{
	public int duration;
    public AccessScope reason;

    public GroupLobbyWarning()
	{
		super(MessageType.GROUP_LOBBY_WARN_MESSAGE);
	}

	/**
	 * @param sequenceNumber
	 *            the packet sequence number
	 * 
	 * @return the encoded bytes, or null if writing failed
	 */
	public byte[] encode(int sequenceNumber, int duration, AccessScope reason)
	{
		try
		{
			beginWriteWithId(sequenceNumber);
			output.writeInt(duration);
            // A null reason throws here and is caught, so the method returns null.
            output.writeByte(reason.ordinal());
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
	 *
	 * @param data
	 *            the input stream to read from
	 *
	 * @return true if the packet was decoded successfully, and false otherwise
	 */
	public boolean decode(DataInputStream data)
	{
		try
		{
			readHeader(data);
			duration = data.readInt();
            // An unknown reason code becomes INVALID rather than failing the decode.
            reason = AccessScope.fromCode(data.readByte());

			return true;
		}
		catch (Exception e)
		{
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + e.toString());
			return false;
		}

	}

}
