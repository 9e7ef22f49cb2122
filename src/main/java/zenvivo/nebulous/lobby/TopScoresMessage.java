/*
 * Builds the leaderboard snapshot: game mode, visibility and map size ordinals, exactly five top
 * slots, a minimum score, then a per-player list of room, team id, invulnerable flag and level.
 * encode fills the top slots from players and encodeWithScores from teams; both produce the same
 * layout, so one decode serves both. decode fills the fixed top arrays and allocates fresh
 * per-player arrays on each call.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.Team;
import zenvivo.nebulous.game.Visibility;
import java.io.DataInputStream;

public class TopScoresMessage extends Message {
	public byte[] topIds = new byte[5];
	public int[] topScores = new int[5];
	/**
	 * Starts at Short.MAX_VALUE until a decode overwrites it.
	 */
	public short minScore = 32767;
	public byte[] playerIds ;
	public boolean[] playerInvulnerable ;
	public int[] playerTeamIds;
	public short[] playerLevels ;
	public byte playerCount = 0;
	public GameMode mode;
	public Visibility visibility;
	public MapSize mapSize;

	public TopScoresMessage () {
		super(MessageType.TOP_SCORES);
	}

	public byte[] encode (Player[] scores, short minScore, Player[] p, GameMode mode, Visibility visibility, MapSize mapSize) {
		try {
			beginWrite();
			// A null mode, visibility or map size throws here and encode returns null.
			output.writeByte(mode.ordinal());
			output.writeByte(visibility.ordinal());
			output.writeByte(mapSize.ordinal());
			int maxScores = scores.length;
			int len = maxScores;
			int count = 0;
			for (int i = 0; i < len; i++) {
				Player player = scores[i];
				// Only invulnerable players take top slots, in the order of scores, stopping after
				// five.
				if (player.invulnerable) {
					output.writeByte(player.room);
					output.writeInt(player.getScore());
					if (++count >= 5) {
						break;
					}
				}
			}
			// Pads to exactly five entries with room -1 and score 0, as decode always reads five;
			// two qualifying players leave three padding slots.
			while (count < 5) {
				output.writeByte(-1);
				output.writeInt(0);
				count++;
			}
			output.writeShort(minScore);
			// The player count is one signed byte on decode, so the list round-trips only for up
			// to 127 players; a larger count reads back negative, the allocation throws, and
			// decode returns false.
			output.writeByte(p.length);
			for (int i = 0; i < p.length; i++) {
				output.writeByte(p[i].room);
				output.writeInt(p[i].teamId);
				output.writeByte(p[i].invulnerable ? 1 : 0);
				output.writeShort(Experience.levelFromXp(p[i].totals.xp));
			}
		} catch (Exception e) {
			AsyncLogger.instance.logException(java.util.logging.Level.SEVERE,
					"Exception occurred writing data. " + e.toString(), e);
			return null;
		}
		return buffer.toByteArray();
	}

	public boolean decode (DataInputStream input) {
		boolean ret = false;
		try {
			{
				// Indexes GameMode.values, Visibility.values and MapSize.sizes by the encoded
				// ordinals. A round trip holds only if those arrays follow ordinal order.
				this.mode = GameMode.values[input.readByte()];
				this.visibility = Visibility.values[input.readByte()];
				this.mapSize = MapSize.sizes[input.readByte()];
				for (int i = 0; i < 5; i++) {
					topIds[i] = input.readByte();
					topScores[i] = input.readInt();
				}
				this.minScore = input.readShort();
				this.playerCount = input.readByte();
				this.playerIds = new byte[this.playerCount];
				this.playerTeamIds = new int[this.playerCount];
				this.playerInvulnerable = new boolean[this.playerCount];
				this.playerLevels = new short[this.playerCount];
				for (int i = 0; i < this.playerCount; i++) {
					playerIds[i] = input.readByte();
					playerTeamIds[i] = input.readInt();
					// Any byte other than 1 decodes as not invulnerable.
					playerInvulnerable[i] = input.readByte() == 1;
					playerLevels[i] = input.readShort();
				}
				ret = true;
			}
		} catch (Exception e) {
			AsyncLogger.instance.log(java.util.logging.Level.SEVERE,
					"Exception occurred reading data. " + e.toString());
		}
		return ret;
	}

	public byte[] encodeWithScores (Team[] scores, short minScore, Player[] p, GameMode mode, Visibility visibility, MapSize mapSize) {
		try {
			beginWrite();
			output.writeByte(mode.ordinal());
			output.writeByte(visibility.ordinal());
			output.writeByte(mapSize.ordinal());
			// Takes the first five teams as given, writing type id and score, and pads missing
			// slots the same way as encode.
			for (int i = 0; i < 5; i++) {
				if (i < scores.length) {
					Team team = scores[i];
					output.writeByte(team.typeId);
					output.writeInt(team.score);
				} else {
					output.writeByte(-1);
					output.writeInt(0);
				}
			}
			output.writeShort(minScore);
			output.writeByte(p.length);
			for (int i = 0; i < p.length; i++) {
				output.writeByte(p[i].room);
				output.writeInt(p[i].teamId);
				output.writeByte(p[i].invulnerable ? 1 : 0);
				output.writeShort(Experience.levelFromXp(p[i].totals.xp));
			}
		} catch (Exception e) {
			AsyncLogger.instance.logException(java.util.logging.Level.SEVERE,
					"Exception occurred writing data. " + e.toString(), e);
			return null;
		}
		return buffer.toByteArray();
	}
}
