/*
 * Reports a completed entry by its int id: write emits the type byte and then the four-byte id,
 * five bytes in all, and clamp leaves the id unchanged.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class DqCompletedMessage extends Message {

    public final int dqId;

    public DqCompletedMessage(int dqId) {
        super(MessageType.DQ_COMPLETED, 5);
        this.dqId = dqId;
    }

    @Override public void write(DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
        output.writeInt(dqId);
    }

    @Override public void clamp(int col, int row) {}

}
