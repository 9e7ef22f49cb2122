/*
 * Holds a player's overall stats as plain fields; it fixes the message type and defines no encode
 * or decode.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.GameOptions;

public class PlayerStatsMessage extends Message {
	public boolean active;
	public boolean banned;
	public GameOptions team;
	public String name;
	public ClanRank stats;
	public int rank;
	public boolean premium;

	public PlayerStatsMessage () {
		super(MessageType.PLAYER_OVERALL_STATS_UPDATE_INTERNAL);
	}
}
