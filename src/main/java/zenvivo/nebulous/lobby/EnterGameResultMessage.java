/*
 * Builds and parses the reply to a request to enter a game. encode writes the result code,
 * visibility, mode, map size, player id, score, level, name and slot after beginWrite. decode
 * reads them back in that same order into the public fields. Enum values travel as ordinals and
 * are turned back into values by indexing each enum's lookup array.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class EnterGameResultMessage extends Message {

	public byte slot;
	public int score;
	public int level;
	public int playerId;
	public JoinResultCode result;
	public Visibility reason;
	public String playerName;
	public GameMode mode;
	public MapSize difficulty;

	public EnterGameResultMessage() {
		super(MessageType.ENTER_GAME_RESULT_MESSAGE);
	}

	public byte[] encode(JoinResultCode result, Visibility reason, GameMode mode, int playerId, int score, int level, String playerName, int slot, MapSize difficulty) {
		try {
			beginWrite();
			// The result code takes a full int and the next three enums one byte each; decode must
			// read with the same widths.
			output.writeInt(result.ordinal());
			output.writeByte(reason.ordinal());
			output.writeByte(mode.ordinal());
			output.writeByte(difficulty.ordinal());
			output.writeInt(playerId);
			output.writeInt(score);
			output.writeInt(level);
			output.writeUTF(playerName);
			output.writeByte(slot);
		} catch (Exception ex) {
			AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + ex.toString(), ex);
			return null;
		}
		
		return buffer.toByteArray();
	}

	/**
	 * Reads no header and starts at the result code. An ordinal outside a lookup array throws,
	 * which is caught and makes this return false, with fields read before the failure left set.
	 */
	public boolean decode(DataInputStream data) {
		boolean decoded = false;
		
		try {
			result = JoinResultCode.all[data.readInt()];
			reason = Visibility.values[data.readByte()];
			mode = GameMode.values[data.readByte()];
			difficulty = MapSize.sizes[data.readByte()];
			playerId = data.readInt();
			score = data.readInt();
			level = data.readInt();
			playerName = data.readUTF();
			slot = data.readByte();
			decoded = true;
		} catch (Exception ex) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + ex.toString());
		}
		
		return decoded;
	}
}
