/*
 * Packs pellets into a counted list of records and reads such a list back into parallel arrays of
 * 46 slots. Each record is a type byte, x and y as 24-bit normalized values, and a float mass, in
 * that order on both sides.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.game.GameClient2;
import zenvivo.nebulous.game.Pellet;
import java.io.DataInputStream;
import java.util.List;

public class BlobUpdateMessage extends Message {
	public byte count = 0;
	public byte[] ids = new byte[46];
	public float[] xValues = new float[46];
	public float[] yValues = new float[46];
	public float[] sizes = new float[46];

	public BlobUpdateMessage () {
		super(MessageType.MULTI_SERVER_BLOB_UPDATE);
	}

	public byte[] encode (List pellets, float scale) {
		try {
			beginWrite();
			// Only the low 8 bits of the list size are kept; any error is logged and gives null.
			output.writeByte(pellets.size());
			for (Pellet p : (List<Pellet>) pellets) {
				output.writeByte(p.typeId);
				writeNormalized24(p.x, 0, scale);
				writeNormalized24(p.y, 0, scale);
				output.writeFloat(p.getMass());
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
				for (int i = 0; i < count; i++) {
					ids[i] = input.readByte();
					// Reads with GameClient2.defaultScale, so values match only when encode was
					// passed that scale; a count above 46 throws and decode returns false.
					xValues[i] = readNormalized24(input, 0, GameClient2.defaultScale);
					yValues[i] = readNormalized24(input, 0, GameClient2.defaultScale);
					sizes[i] = input.readFloat();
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
