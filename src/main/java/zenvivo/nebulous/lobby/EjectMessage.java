/*
 * Eject action with no body: toBytes writes only the header for the given id, and readFrom returns
 * false if reading the header throws.
 */
package zenvivo.nebulous.lobby;

import java.io.DataInputStream;
import java.util.logging.Level;
import zenvivo.nebulous.logging.AsyncLogger;

public class EjectMessage extends Message {
    public Object payload;

    public EjectMessage() {
        super(MessageType.ACTION_EJECT);
    }

    /**
     * Returns null instead of bytes if writing the header throws.
     */
    public byte[] toBytes(int id) {
        try {
            beginWriteWithId(id);
        } catch (Exception ex) {
            AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + ex.toString(), ex);
            return null;
        }
        return buffer.toByteArray();
    }

    public boolean readFrom(DataInputStream stream) {
        try {
            readHeader(stream);
            return true;
        } catch (Exception ex) {
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data.\n" + ex.toString());
            return false;
        }
    }
}
