/*
 * Reply to a join request. Encode writes the header, then the result code, slot, port, an int,
 * team, name, score, timestamp and token, and decode reads them back in that order. A write
 * failure returns null and a read failure returns false, both logged.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.Team;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class JoinResult extends Message
{
	public short port;
	public byte slot;
	public String name;
	public byte team;
	public int gameId;
	public int score;
	public long timestamp;
	public String token;
	
	public JoinResultCode result;

	public JoinResult()
	{
		super(MessageType.JOIN_RESULT);
	}

	/**
	 * @param packetId
	 * @param code
	 * @param slotId
	 * @param name
	 * @param port
	 * @param card
	 * @param team
	 * @param score
	 * @param timestamp
	 * @param token
	 * @return the encoded bytes, or null if writing failed
	 */
	public byte[] encode(int packetId, JoinResultCode code, int slotId, String name, short port, int card, Team team, int score, long timestamp, String token)
	{
		try
		{
			beginWriteWithId(packetId);
			// The code goes out as a 4-byte ordinal, so reordering JoinResultCode changes its
			// meaning on the wire.
			output.writeInt(code.ordinal());
			output.writeByte(slotId);
			output.writeShort(port);
			output.writeInt(card);
			// A null team is sent as -1.
			output.writeByte(team == null ? -1 : team.typeId);
			output.writeUTF(name);
			output.writeInt(score);
			output.writeLong(timestamp);
			output.writeUTF(token);
		}
		catch (Exception e)
		{
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + e.toString(), e);
			return null;
		}
		
		return buffer.toByteArray();
	}

	public boolean decode(DataInputStream data)
	{
		try
		{
			readHeader(data);
			// An ordinal outside JoinResultCode.all throws, and the catch turns that into a false
			// return.
			result = JoinResultCode.all[data.readInt()];
			slot = data.readByte();
			port = data.readShort();
			// The int written as card is read back into gameId.
			gameId = data.readInt();
			team = data.readByte();
			name = data.readUTF();
			score = data.readInt();
			timestamp = data.readLong();
			token = data.readUTF();
			
			return true;
		}
		catch (Exception e)
		{
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + e.toString());
			return false;
		}
	}
}
