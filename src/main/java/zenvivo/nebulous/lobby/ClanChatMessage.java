/*
 * Carries one clan chat line. toBytes encodes an outgoing text for a target id, and readFrom
 * decodes the sender's name, the text and the sender's rank, in that same order after the header.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.ClanRank;
import java.io.DataInputStream;
import java.util.logging.Level;
import zenvivo.nebulous.logging.AsyncLogger;

public class ClanChatMessage extends Message{
    /**
     * Status of the clan member
     */
    public ClanRank status;

    /**
     * Name of message sender
     */
    public String name;

    /**
     * Chat message
     */
    public String message;

    public ClanChatMessage(){
        super(MessageType.CLAN_CHAT_MSG);
    }

    public byte[] toBytes(int targetId, String message) {
        try {
            beginWriteWithId(targetId);
            // Outgoing messages leave the sender name empty and always send the rank INVALID.
            output.writeUTF("");
            output.writeUTF(message);
            output.writeByte(ClanRank.INVALID.ordinal());
        } catch (Exception ex) {
            AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data.\n" + ex.toString(), ex);
            return null;
        }
        return buffer.toByteArray();
    }

    public boolean readFrom(DataInputStream input){
        try {
            readHeader(input);
            name = input.readUTF();
            message = input.readUTF();
        }
        catch(Exception ex){
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data.\n" + ex.toString());
            return false;
        }
        // The rank byte is optional: if it cannot be read, the exception is ignored, readFrom
        // still returns true and status keeps its earlier value.
        try {
            int num = input.readByte();
            byte value = (byte) ClanRank.INVALID.ordinal();
            // A negative or too large byte falls back to INVALID's ordinal as the index; for
            // example a byte of 200 reads as -56.
            if (num >= 0){
                if (num < ClanRank.all.length){
                    value = (byte)num;
                }
            }
            status = ClanRank.all[value];
        }
        catch(Exception ex){
        }
        return true;
    }
}
