/*
 * Client join packet: encode writes the header, then a short version and the name and password as
 * UTF strings. Decode reads the header and the same three fields back into the public fields,
 * logging and returning false if the stream fails.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class JoinRequest extends Message
{
	public short version;
	
	public String name;
	
	public String password;
	
	public int flags;

	public JoinRequest()
	{
		super(MessageType.JOIN_REQUEST);
	}

	/**
	 * @param packetId
	 * @param name
	 * @param version
	 * @param password
	 * @return the encoded bytes, or null if writing failed
	 */
	public byte[] encode(int packetId, String name, short version, String password)
	{
		try
		{
			beginWriteWithId(packetId);
			output.writeShort(version);
			output.writeUTF(name);
			// A null password is sent as an empty string, since writeUTF throws on null.
			output.writeUTF(password == null ? "" : password);
		}
		catch (Exception e)
		{
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
			return null;
		}

		return buffer.toByteArray();
	}

	public boolean decode(DataInputStream data)
	{
		try
		{
			readHeader(data);
			version = data.readShort();
			name = data.readUTF();
			password = data.readUTF();
			return true;
		}
		catch (Exception e)
		{
			AsyncLogger.logException(Level.SEVERE, "Exception occurred reading data.\n" + e.toString(), e);
			return false;
		}
	}
}
