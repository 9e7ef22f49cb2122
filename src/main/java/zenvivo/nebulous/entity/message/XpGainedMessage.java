/*
 * Carries gained experience as a four-byte int after the type byte, five bytes in all, and clamp
 * leaves it unbounded, so any int is sent as given.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class XpGainedMessage extends Message {

    public int xp;

    public XpGainedMessage (int xp) {
        super(MessageType.XP_GAINED, 5);
        this.xp = xp;
    }

    @Override
    public void write (DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
        output.writeInt(xp);
    }

    @Override
    public void clamp (int col, int row) {
    }

}
