/*
 * Decodes a list of account ids, each paired with a status byte, with no header in front; readFrom
 * fills ids and flags side by side and returns whether the whole list was read.
 */
package zenvivo.nebulous.lobby;

import java.io.DataInputStream;
import java.util.logging.Level;
import zenvivo.nebulous.logging.AsyncLogger;

public class AccountStatusMessage extends Message {
    public int[] ids;
    public byte[] flags;
    public int count = 0;

    public AccountStatusMessage() {
        super(MessageType.ACCOUNT_STATUS_RESULT);
    }

    public boolean readFrom(DataInputStream stream) {
        try{
            // The count is a signed byte clamped to 0..100, so a byte of 0xC8 reads as -56 and
            // gives an empty list.
            count = stream.readByte();
            if (count > 100) count = 100;
            if (count < 0) count = 0;
            ids = new int[count];
            flags = new byte[count];
            for(int i = 0; i < count; ++i)
            {
                ids[i] = stream.readInt();
                flags[i] = stream.readByte();
            }
            return true;
        }
        catch(Exception ex){
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " +
                    ex.toString());
        }
        return false;
    }
}
