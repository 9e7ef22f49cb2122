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
	public int playerLimit;
	public int minPlayers;
	public byte modeIndex;
	public AccessScope scope;
	public String lobbyName;
	public String alias;
	public int difficultyIndex;
	public int sizeIndex;
	public float tickRate;
	public short worldSize;
	public short duration;
	
	public GroupLobbyCreateMessage() {
		super(MessageType.GROUP_LOBBY_CREATE_REQUEST);
	}
	
	/**
	 * Writes seven single bytes after the header, then name, alias, tickRate, worldSize and
	 * duration. writeByte keeps only the low 8 bits, so a playerLimit of 300 is sent as 44.
	 */
	public byte[] encode(int playerId, String name, boolean isPrivate, int playerLimit, int minPlayers, String alias, GameMode mode, MapSize size, Difficulty difficulty, AccessScope scope, float tickRate, short worldSize, short duration) {
		try {
			beginWriteWithId(playerId);
			output.writeByte(isPrivate ? 1 : 0);
			output.writeByte(playerLimit);
			output.writeByte(minPlayers);
			output.writeByte(mode.ordinal());
			output.writeByte(size.ordinal());
			output.writeByte(scope.ordinal());
			output.writeByte(difficulty.ordinal());
			output.writeUTF(name);
			output.writeUTF(alias);
			output.writeFloat(tickRate);
			output.writeShort(worldSize);
			output.writeShort(duration);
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
			playerLimit = data.readByte();
			minPlayers = data.readByte();
			modeIndex = data.readByte();
			sizeIndex = data.readByte();
			scope = AccessScope.fromCode(data.readByte());
			difficultyIndex = data.readByte();
			lobbyName = data.readUTF();
			alias = data.readUTF();
			
			// the trailing fields may be absent
			try {
				tickRate = data.readFloat();
				worldSize = data.readShort();
				duration = data.readShort();
			} catch (Exception ex) {
				// -1 marks all three as not sent. If tickRate was read but a short failed,
				// tickRate is still set to -1.
				tickRate = -1;
				worldSize = -1;
				duration = -1;
			}
			
			decoded = true;
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred reading data.\n" + ex.toString(), ex);
		}
		
		return decoded;
	}
}
