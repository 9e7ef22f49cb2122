/*
 * Sets experience to an absolute long value: write emits the type byte then eight bytes of the
 * long, nine in all, and clamp leaves the value unbounded.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class XpSetMessage extends Message {

    public long xp;

    public XpSetMessage (long xp) {
        super(MessageType.XP_SET, 9);
        this.xp = xp;
    }

    @Override
    public void write (DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
        output.writeLong(xp);
    }

    @Override
    public void clamp (int col, int row) {
    }

}
