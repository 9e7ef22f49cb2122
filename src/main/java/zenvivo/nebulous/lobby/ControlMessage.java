/*
 * Carries one steering input, an angle and a power, after the header. toBytes and readFrom pass
 * the same bounds to the normalized write and read helpers, so any change to a range has to be
 * made on both sides.
 */
package zenvivo.nebulous.lobby;

import java.io.DataInputStream;
import java.util.logging.Level;
import zenvivo.nebulous.logging.AsyncLogger;

public class ControlMessage extends Message {
    public float angle;
    public float power;

    public ControlMessage(){
        super(MessageType.CONTROL);
    }
    public byte[] toBytes(int targetId, float angle, float power){
        try{
            beginWriteWithId(targetId);
            // The angle covers one full turn, 0 to 2π, and the power runs from 0 to 1.
            writeNormalizedShort(angle, 0.0f, (float)Math.PI * 2);
            writeNormalizedByte(power, 0.0f, 1.0f);
        }
        catch(Exception ex){
            AsyncLogger.logException(Level.SEVERE, "Exception occurred writing data. " + ex.toString(), ex);
            return null;
        }
        return buffer.toByteArray();
    }

    public boolean readFrom(DataInputStream input){
        try{
            readHeader(input);
            angle = readNormalizedShort(input, 0.0f, (float)Math.PI * 2);
            power = readNormalizedByte(input, 0.0f, 1.0f);
        }
        catch(Exception ex){
            AsyncLogger.log(Level.SEVERE, "Exception occurred reading data. " + ex.toString());
            return false;
        }
        return true;
    }
}
