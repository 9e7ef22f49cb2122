/*
 * Holds a timer-warning flag in active; write emits only the type ordinal, the one byte the length
 * declares, and clamp is empty.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class TimerWarningMessage extends Message {

    public final boolean active;

    public TimerWarningMessage(boolean active) {
        super(MessageType.TIMER_WARNING, 1);
        this.active = active;
    }

    @Override public void write(DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
    }

    @Override public void clamp(int col, int row) {}

}
