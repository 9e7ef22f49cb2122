package zenvivo.nebulous.lobby;

import java.io.DataInputStream;

public class GroupLobbyStartMessage extends Message
{
	public GroupLobbyStartMessage()
	{
		super(MessageType.GROUP_LOBBY_START);
	}

	/**
	 * @param sequenceNumber
	 *            the packet sequence number
	 * 
	 * @return the encoded bytes, or null if writing failed
	 */
	public byte[] encode(int sequenceNumber)
	{
		// This packet carries only the header: one type byte plus the 4-byte sequence number.
		try
		{
			beginWriteWithId(sequenceNumber);
		}
		catch (Exception e)
		{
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
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
