/*
 * Reply to a lobby join request, decoded by readFrom in a fixed order. It reads an int result
 * code, then three bytes that index the access scope, game mode and map size tables, then three
 * ints (id2, capacity, ping) and a UTF host string.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.logging.Level;

public class LobbyJoinResult extends Message {
	/** The join result. */
	public JoinResultCode result;
	/** The lobby type. */
	public AccessScope type2;
	/** The game mode. */
	public GameMode mode2;
	/** The category. */
	public MapSize category;
	public int id2;
	public int capacity;
	public int ping;
	public String host;
	
	public LobbyJoinResult() {
		super(MessageType.GROUP_LOBBY_JOIN_RESULT);
	}
	/**
	 * Any read error or bad index is caught and logged, and readFrom returns false. Fields decoded
	 * before the error keep their new values.
	 */
	public boolean readFrom(DataInputStream reader) {
		try {
			result = JoinResultCode.all[reader.readInt()];
			// Bytes are signed, so a stored value above 127 reads as negative and the table lookup
			// throws.
			type2 = AccessScope.all[reader.readByte()];
			mode2 = GameMode.values[reader.readByte()];
			category = MapSize.sizes[reader.readByte()];
			id2 = reader.readInt();
			capacity = reader.readInt();
			ping = reader.readInt();
			host = reader.readUTF();
			
		} catch (Exception e) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + e.toString());
			return false;
		}
		return true;
	}
}
