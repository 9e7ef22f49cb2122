package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.LobbyEntry;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.List;
import java.util.logging.Level;

public class AccountStatusRequest extends Message
{
	public int[] statuses;

	public int count = 0;
	
	public AccountStatusRequest()
	{
		super(MessageType.ACCOUNT_STATUS_REQUEST);
	}

	/**
	 * @param sequenceNumber the packet sequence number
	 * @param values the entries to write
	 * @return the encoded bytes, or null if writing failed
	 */
	public byte[] encode(int sequenceNumber, List<LobbyEntry> values)
	{
		try
		{
			beginWriteWithId(sequenceNumber);
			// Only the low 8 bits of the size are written. For example, 300 entries write a count
			// of 44.
			output.writeByte(values.size());
                               
			for (LobbyEntry entry : values)
			{
				output.writeInt(entry.accountId);
			}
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
			// The mask gives an unsigned count of 0..255.
			count = (int)data.readByte()&0xFF;

			if (count < 0) count = 0;
			// At most 100 ints are read. Any further ints stay unread in the stream.
			if (count > 100) count = 100;
			
			statuses = new int[count];
			for (int i = 0; i < count; i++)
			{
				int id = data.readInt();
				statuses[i] = id;
			}
			
			return true;
		}
		catch (Exception e)
		{
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + e.toString());
			return false;
		}
	}
	
}
