/*
 * Base for the outgoing events: a subclass fixes its type and byte length, writes its type ordinal
 * before any payload, and bounds its fields to the grid in clamp.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Message {

    /**
     * Cached because values() builds a new array on each call, so an ordinal can be mapped to a
     * type without copying.
     */
    public static MessageType[] VALUES = MessageType.values();

    public final MessageType type;
    /**
     * The byte count write emits, type byte included; each subclass shown passes a count that
     * matches its write.
     */
    public final int length;

    public Message (MessageType type, int length) {
        this.type = type;
        this.length = length;
    }

    public abstract void write (DataOutputStream output) throws IOException;
    public abstract void clamp (int col, int row);

}
