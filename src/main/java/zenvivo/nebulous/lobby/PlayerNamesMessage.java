/*
 * Serializes per-player display records and reads them back into parallel arrays of up to 21
 * entries. encode writes a count byte and, per player, eight fields; decode reads the same types
 * in the same order.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.Player;
import java.io.DataInputStream;
import java.util.List;

public class PlayerNamesMessage extends Message {
	/**
	 * Math.floor truncates the literal, so the constant is 7.
	 */
	public static final int SLOT_COUNT = (int) Math.floor(7.097222328186035);
	public int count = 0;
	public byte[] ids = new byte[21];
	public String[] names = new String[21];
	public short[] shortValues = new short[21];
	public int[] intValues = new int[21];
	public byte[] byteValues = new byte[21];
	public int[] scores = new int[21];
	public String[] tags = new String[21];
	public short[] shortTags = new short[21];

	public PlayerNamesMessage () {
		super(MessageType.PLAYER_NAMES);
	}

	public byte[] encode (List players) {
		try {
			beginWrite();
			output.writeByte(players.size());
			for (Player p : (List<Player>) players) {
				output.writeByte(p.room);
				output.writeShort(p.skin);
				output.writeInt(p.color);
				// A player without a team is encoded as -1 in place of the team type id.
				output.writeByte(p.team == null ? -1 : p.team.typeId);
				output.writeUTF(p.name);
				output.writeInt(p.teamId);
				output.writeShort(Experience.levelFromXp(p.totals.xp));
				output.writeUTF(p.skinName);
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
				this.count = input.readByte();
				// Field mapping: room to ids, skin to shortValues, color to intValues, team type
				// byte to byteValues, name to names, teamId to scores, level to shortTags,
				// skinName to tags. A count over 21 throws and decode returns false.
				for (int i = 0; i < count; i++) {
					ids[i] = input.readByte();
					shortValues[i] = input.readShort();
					intValues[i] = input.readInt();
					byteValues[i] = input.readByte();
					names[i] = input.readUTF();
					scores[i] = input.readInt();
					shortTags[i] = input.readShort();
					tags[i] = input.readUTF();
				}
				ret = true;
			}
		} catch (Exception e) {
			AsyncLogger.instance.log(java.util.logging.Level.SEVERE,
					"Exception occurred reading data. " + e.toString());
		}
		return ret;
	}
}
