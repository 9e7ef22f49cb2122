/*
 * Lists the message kinds, and each constant's ordinal is the first byte a message writes, so
 * reordering or inserting constants changes the wire tags.
 */
package zenvivo.nebulous.entity.message;

public enum MessageType {

    UNKNOWN,
    EAT_DOTS,
    EAT_BLOB,
    EAT_SMBH,
    BLOB_EXPLODE,
    BLOB_LOST,
    EJECT,
    SPLIT,
    RECOMBINE,
    TIMER_WARNING,
    CTF_SCORE,
    CTF_FLAG_RETURNED,
    CTF_FLAG_STOLEN,
    CTF_FLAG_DROPPED,
    ACHIEVEMENT_EARNED,
    XP_GAINED,
    Status, XP_SET, DQ_SET, DQ_COMPLETED
}
