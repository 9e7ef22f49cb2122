/*
 * Announces a stolen flag with no payload: write sends the type ordinal alone, one byte as
 * declared, and clamp does nothing.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class CtfFlagStolenMessage extends Message {

    public CtfFlagStolenMessage () {
        super(MessageType.CTF_FLAG_STOLEN, 1);
    }

    @Override
    public void write (DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
    }

    @Override
    public void clamp (int col, int row) {
    }

}
