/*
 * Request to join a room: toBytes writes a player id, a name and a room id after the header, and
 * readFrom reads them back in that order into private fields. Only the name and the room id have
 * getters; the player id is stored but not exposed.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.SpawnInfo;
import java.io.DataInputStream;
import java.util.logging.Level;
import zenvivo.nebulous.logging.AsyncLogger;

public class EnterGameRequestMessage extends Message {
    public int getRoomId() {
        return roomId;
    }
    public String getName() { return name; }

    private int roomId;

    public SpawnInfo server;

    public EnterGameRequestMessage() { super(MessageType.ENTER_GAME_REQUEST_MESSAGE);
    }

    public byte[] toBytes(int targetId, int playerId, String name, int roomId) {
        try {
            beginWriteWithId(targetId);
            output.writeInt(playerId);
            output.writeUTF(name);
            output.writeInt(roomId);
        } catch (Exception ex) {
            AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + ex.toString(), ex);
            return null;
        }
        return buffer.toByteArray();
    }

    public boolean readFrom(DataInputStream input) {
        try {
            readHeader(input);
            this.playerId = input.readInt();
            this.name = input.readUTF();
            // On a short stream, fields read before the failure keep their new values while
            // readFrom returns false.
            roomId = input.readInt();
            return true;
        } catch (Exception ex) {
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + ex.toString());
            return false;
        }
    }

    private int playerId;
    private String name;
}
