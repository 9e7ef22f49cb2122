package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class InvalidateClient extends Message
{
	public boolean permanent;
	public String text;
	public int code;
	
	public InvalidateClient()
	{
		super(MessageType.INVALIDATE_CLIENT);
	}
	
	/**
	 * Encodes an empty text followed by the given code.
	 * @param sequenceNumber the packet sequence number
	 * @return the encoded bytes, or null if writing failed
	 */
	public byte[] encodeCode(int sequenceNumber, int exceptionCode)
	{
		try
		{
			beginWriteWithId(sequenceNumber);
			// The empty text keeps the same layout as encodeText, so one decode handles both
			// forms.
			output.writeUTF("");
			output.writeInt(exceptionCode);
		}
		catch (Exception e)
		{
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + e.toString(), e);
			return null;
		}

		return buffer.toByteArray();
	}
	
	/**
	 * Encodes the given text followed by the code -1.
	 * @param sequenceNumber the packet sequence number
	 * @return the encoded bytes, or null if writing failed
	 */
	public byte[] encodeText(int sequenceNumber, String text)
	{
		try
		{
			beginWriteWithId(sequenceNumber);
			// Null text is sent as an empty string. writeUTF fails on text above 65535 encoded
			// bytes, which returns null.
			output.writeUTF(text == null ? "" : text);
			output.writeInt(-1);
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
			text = data.readUTF();
		}
		catch (Exception e)
		{
			AsyncLogger.logException(Level.SEVERE, "Exception occurred reading data.\n" + e.toString(), e);
			return false;
		}
		
		// the trailing code is optional
		try
		{
			code = data.readInt();
		}
		catch (Exception e) { }
		

		return true;
	}

}
