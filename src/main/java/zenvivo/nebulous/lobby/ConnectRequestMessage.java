/*
 * Encodes and decodes the request a client sends first: a header with id 0, an int, two flag
 * bytes, a region int, three UTF strings and a platform byte, read back by readFrom in that same
 * order. UdpClient sends it with a fresh random session id for each attempt, and
 * UdpServer.onConnectRequest accepts it only when the decoded length field is 0.
 */
package zenvivo.nebulous.lobby;

import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.logging.AsyncLogger;
import java.io.DataInputStream;
import java.util.logging.Level;

public class ConnectRequestMessage extends Message{
    public int version;
    public int flagsA;
    public int flagsB;
    public int region;
    public String clientName;
    public String userName;
    public String token;
    public int sessionId;
    public Object extra;
    public byte platform;

    public ConnectRequestMessage(){
        super(MessageType.CONNECT_REQUEST_2);
    }

    public byte[] toBytes(int sessionId, String userName, int flagsA, int flagsB, int region, String token, String
            displayName, Presence platform){
        try {
            beginWriteWithId(0);
            output.writeInt(sessionId);
            output.writeByte(flagsA);
            output.writeByte(flagsB);
            output.writeInt(region);
            output.writeUTF(userName);
            // A null token goes out as an empty string and a null display name as "Unknown
            // Player", because writeUTF throws on null.
            output.writeUTF(token == null ? "" : token);
            output.writeUTF(displayName == null ? "Unknown Player" : displayName);
            // A null platform throws inside the try, so toBytes logs it and returns null.
            output.writeByte(platform.ordinal());

        } catch (Exception ex) {
            AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + ex.toString(), ex);
            return null;
        }
        return buffer.toByteArray();
    }

    public boolean readFrom(DataInputStream input){
        try{
            readHeader(input);
            version = input.readInt();
            flagsA = input.readByte();
            flagsB = input.readByte();
            region = input.readInt();
            clientName = input.readUTF();
            userName = input.readUTF();
            token = input.readUTF();
            platform = input.readByte();
        }
        catch(Exception ex){
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " +
                    ex.toString());
            return false;
        }
        return true;
    }
}
