/*
 * Reply listing lobbies. readFrom clears the list, reads the header and an int count, then for
 * each lobby reads an int id, five bytes (used slots, total slots, server type, game mode index,
 * map size index) and a UTF name, and builds a GameListing from them.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.model.GameListing;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The list of lobbies.
 *
 */
public class LobbyListResult extends Message {
	/** The list of games. */
	public List games = new ArrayList();
	public LobbyListResult() {
		super(MessageType.GROUP_LOBBY_LIST_RESULT);
	}
	public boolean readFrom(DataInputStream reader) {
		int len;
		try {
			// Clearing first stops a reused message from keeping games from an earlier read. After
			// a failure, the list holds only the games read before the error.
			games.clear();
			readHeader(reader);
			// A count of 0 leaves the list empty. A count of 2 is followed by two records of 9
			// bytes plus a UTF name each.
			len = reader.readInt();
			for (int i = 0; i < len; i++) {
				int id = reader.readInt();
				byte usedSlots = reader.readByte();
				byte totalSlots = reader.readByte();
				byte serverType = reader.readByte();
				byte gameTypeValue = reader.readByte();
				byte categoryValue = reader.readByte();
				String serverName = reader.readUTF();
				games.add(new GameListing(id, serverName, usedSlots, totalSlots, serverType, GameMode.values[gameTypeValue], MapSize.sizes[categoryValue]));
			}
		} catch (Exception e) {
			AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + e.toString());
			return false;
		}
		return true;
	}
}
