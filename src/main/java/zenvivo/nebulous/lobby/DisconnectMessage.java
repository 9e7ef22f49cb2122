/*
 * Disconnect notice: after the header, an int carries the session id. UdpServer treats the length
 * field as the client id and sessionId as the session key, and UdpClient ignores a notice whose
 * length differs from its assigned id.
 */
package zenvivo.nebulous.lobby;

import java.io.DataInputStream;
import java.util.logging.Level;
import zenvivo.nebulous.logging.AsyncLogger;

public class DisconnectMessage extends Message {
    /**
     * Protected, so UdpServer in the same package can fill it when it times out a client.
     */
    protected int sessionId;
    public DisconnectMessage(){
        super(MessageType.DISCONNECT);
    }

    public byte[] toBytes(int sessionId, int targetId) {
        try {
            beginWriteWithId(targetId);
            output.writeInt(sessionId);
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
        }
        catch(Exception ex){
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + ex.toString());
            return false;
        }
        return true;
    }
}
