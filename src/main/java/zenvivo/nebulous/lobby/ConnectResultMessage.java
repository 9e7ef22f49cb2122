/*
 * Server's answer to a connect request: two ints, the result ordinal as an int, a text and a code
 * byte, written by toBytes and read back by readFrom in the same order. UdpClient accepts it only
 * if serverTime equals its own session id, and keeps sessionId as its remote sequence.
 */
package zenvivo.nebulous.lobby;

import java.io.DataInputStream;
import java.util.logging.Level;
import zenvivo.nebulous.logging.AsyncLogger;

public class ConnectResultMessage extends Message {
    public ConnectResult result;
    public String message;
    public int sessionId;
    public int serverTime;
    public byte code;

    public ConnectResultMessage(){
        super(MessageType.CONNECT_RESULT);
    }

    public byte[] toBytes(int targetId, int sessionId, int serverTime, ConnectResult result, String message, int code) {
        try {
            beginWriteWithId(targetId);
            output.writeInt(sessionId);
            output.writeInt(serverTime);
            output.writeInt(result.ordinal());
            // A null message makes writeUTF throw, so toBytes returns null.
            output.writeUTF(message);
            output.writeByte(code);
        } catch (Exception ex) {
            AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + ex.toString(), ex);
            return null;
        }
        return buffer.toByteArray();
    }

    public boolean readFrom(DataInputStream input){
        try{
            readHeader(input);
            sessionId = input.readInt();
            serverTime = input.readInt();
            // An ordinal outside ConnectResult's range throws here, and readFrom returns false.
            result = ConnectResult.VALUES[input.readInt()];
            message = input.readUTF();
            code = input.readByte();
            return true;
        } catch(Exception ex){
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + ex.toString());
            return false;
        }
    }
}
