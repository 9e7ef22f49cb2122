/*
 * Carries a recombine amount as one signed byte after the type byte, and clamp bounds it to the
 * range 0 through col - 1 while ignoring row.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class RecombineMessage extends Message {

    public byte amount;

    public RecombineMessage (int amount) {
        super(MessageType.RECOMBINE, 2);
        this.amount = (byte) amount;
    }

    @Override
    public void write (DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
        output.writeByte(amount);
    }

    @Override
    public void clamp (int col, int row) {
        // With col 16, an amount of 20 becomes 15, and a negative amount falls through to the
        // lower bound and becomes 0.
        if (amount > col - 1) amount = (byte) (col - 1);
        if (amount < 0) amount = 0;
    }

}
