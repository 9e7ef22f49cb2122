package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.Difficulty;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

// Request to create a group lobby.
public class GroupLobbyCreateMessage extends Message {
	public boolean isPrivate;
	public int minLevel;
	public int mapIndex;
	public byte maxPlayers;
	public AccessScope region;
	public String lobbyName;
	public String password;
	public int botCount;
	public int timeLimit;
	public float latitude;
	public short lobbyWidth;
	public short lobbyHeight;
	
	public GroupLobbyCreateMessage() {
		super(MessageType.GROUP_LOBBY_CREATE_REQUEST);
	}
	
	/**
	 * Writes seven single bytes after the header, then name, password, latitude and the two lobby
	 * dimensions. writeByte keeps only the low 8 bits, so a minLevel of 300 is sent as 44.
	 */
	public byte[] encode(int playerId, String name, boolean isPrivate, int minLevel, int mapIndex, String password, GameMode mode, MapSize size, Difficulty difficulty, AccessScope region, float latitude, short lobbyWidth, short lobbyHeight) {
		try {
			beginWriteWithId(playerId);
			output.writeByte(isPrivate ? 1 : 0);
			output.writeByte(minLevel);
			output.writeByte(mapIndex);
			output.writeByte(mode.ordinal());
			output.writeByte(size.ordinal());
			output.writeByte(region.ordinal());
			output.writeByte(difficulty.ordinal());
			output.writeUTF(name);
			output.writeUTF(password);
			output.writeFloat(latitude);
			output.writeShort(lobbyWidth);
			output.writeShort(lobbyHeight);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + ex.toString(), ex);
			return null;
		}
		
		return buffer.toByteArray();
	}

	/**
	 * Bytes are read signed, so values above 127 arrive negative. Returns false if anything before
	 * the trailing fields fails.
	 */
	public boolean decode(DataInputStream data) {
		boolean decoded = false;
		
		try {
			readHeader(data);
			// Only 1 means private; any other value is public.
			isPrivate = data.readByte() == 1;
			minLevel = data.readByte();
			mapIndex = data.readByte();
			maxPlayers = data.readByte();
			timeLimit = data.readByte();
			region = AccessScope.fromCode(data.readByte());
			botCount = data.readByte();
			lobbyName = data.readUTF();
			password = data.readUTF();
			
			// the trailing fields may be absent
			try {
				latitude = data.readFloat();
				lobbyWidth = data.readShort();
				lobbyHeight = data.readShort();
			} catch (Exception ex) {
				// -1 marks all three as not sent. If latitude was read but a short failed,
				// latitude is still set to -1.
				latitude = -1;
				lobbyWidth = -1;
				lobbyHeight = -1;
			}
			
			decoded = true;
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred reading data.\n" + ex.toString(), ex);
		}
		
		return decoded;
	}
}
