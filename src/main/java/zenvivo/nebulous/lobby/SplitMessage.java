package zenvivo.nebulous.lobby;

import java.io.DataInputStream;
import java.util.logging.Level;
import zenvivo.nebulous.logging.AsyncLogger;

public class SplitMessage extends Message {
    public float angle;
    public Object target;

    public SplitMessage() {
        super(MessageType.ACTION_SPLIT);
    }

    /**
     * The angle is packed as a normalized short over 0..2π. readFrom must use the same range to
     * recover it. Returns null on a write failure.
     */
    public byte[] toBytes(int targetId, float angle) {
        try {
            beginWriteWithId(targetId);
            writeNormalizedShort(angle, 0.0f, (float)Math.PI * 2f);
        } catch (Exception ex) {
            AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + ex.toString(), ex);
            return null;
        }
        return  buffer.toByteArray();
    }

    public boolean readFrom(DataInputStream stream) {
        try {
            readHeader(stream);
            this.angle = readNormalizedShort(stream, 0.0f, (float)Math.PI * 2f);
            return true;
        } catch (Exception ex) {
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + ex.toString());
            return false;
        }
    }
}
