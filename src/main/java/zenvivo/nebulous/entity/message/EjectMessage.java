/*
 * Reports an eject at a grid cell as three bytes, the type ordinal then gridX and gridY, with both
 * coordinates held as signed bytes.
 */
package zenvivo.nebulous.entity.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class EjectMessage extends Message {

    public byte gridX, gridY;

    public EjectMessage (int gridX, int gridY) {
        super(MessageType.EJECT, 3);
        // The byte cast wraps values above 127, so 200 is stored as -56, which clamp later lifts
        // to 0.
        this.gridX = (byte) gridX;
        this.gridY = (byte) gridY;
    }

    @Override
    public void write (DataOutputStream output) throws IOException {
        output.writeByte(type.ordinal());
        output.writeByte(gridX);
        output.writeByte(gridY);
    }

    @Override
    public void clamp (int col, int row) {
        if (gridX > col - 1) gridX = (byte) (col - 1);
        if (gridX < 0) gridX = 0;
        if (gridY > row - 1) gridY = (byte) (row - 1);
        if (gridY < 0) gridY = 0;
    }

}
