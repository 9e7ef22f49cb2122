/*
 * Sends a window of pickup positions: encode writes the start index and length as shorts, then x
 * and y per pickup as 24-bit normalized values, and decode stores each pair at its original index
 * in xValues and yValues.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.game.GameClient2;
import zenvivo.nebulous.game.Pickup;
import java.io.DataInputStream;

public class DotUpdateMessage extends Message {
	public int startIndex;
	public int count;
	public float[] xValues = new float[504];
	public float[] yValues = new float[504];

	public DotUpdateMessage () {
		super(MessageType.MULTI_DOT_UPDATE);
	}

	public byte[] encode (Pickup[] pickups, int start, int length, float scale) {
		try {
			beginWrite();
			output.writeShort(start);
			output.writeShort(length);
			// Requires start + length to lie within pickups; an out-of-range index is caught,
			// logged, and gives null.
			for (int i = start; i < (start + length); i++) {
				writeNormalized24(pickups[i].x, 0, scale);
				writeNormalized24(pickups[i].y, 0, scale);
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
				startIndex = input.readShort();
				count = input.readShort();
				// Slots outside the window keep earlier values; startIndex + count above 504
				// throws and gives false after partial writes.
				for (int i = startIndex; i < (startIndex + count); i++) {
					xValues[i] = readNormalized24(input, 0, GameClient2.defaultScale);
					yValues[i] = readNormalized24(input, 0, GameClient2.defaultScale);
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
