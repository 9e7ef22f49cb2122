/*
 * Decodes a lobby update: a float time, then a byte count and that many UTF strings into entries.
 * The list is cleared first, so a reused instance keeps only the newest list.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class GroupLobbyUpdate extends Message
{
	public float time;

	public byte count;

	public List<String> entries = new ArrayList<String>();

	public GroupLobbyUpdate()
	{
		super(MessageType.GROUP_LOBBY_UPDATE);
	}

	public boolean decode(DataInputStream data)
	{
		try
		{
			entries.clear();

			time = data.readFloat();

			// This is a signed byte, so a negative count reads no names.
			count = data.readByte();
			for (int i = 0; i < count; i++)
			{
				String n = data.readUTF();
				entries.add(n);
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
