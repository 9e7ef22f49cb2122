/*
 * Sets the enabled flag for one id: the wire form is the type byte, a four-byte int id and a
 * one-byte boolean, six bytes matching the declared length, with no clamping.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class DqSetMessage extends Message {

    public final int dqId;
    public final boolean dqEnabled;

    public DqSetMessage(int dqId, boolean dqEnabled) {
        super(MessageType.DQ_SET, 6);
        this.dqId = dqId;
        this.dqEnabled = dqEnabled;
    }

    @Override public void write(DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
        output.writeInt(dqId);
        output.writeBoolean(dqEnabled);
    }

    @Override public void clamp(int col, int row) {}

}
