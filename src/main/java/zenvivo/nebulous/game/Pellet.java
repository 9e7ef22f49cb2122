/*
 * Adds pellet data to Blob2, including a home position where the drawn position starts before it
 * eases toward the current one.
 */
package zenvivo.nebulous.game;

/**
 * A pellet in the current arena.
 */
public class Pellet extends Blob2 {

    public int cellId;
    public int cellType;
    public int bonus;
    public int lifetime;

    public float speed2 = 0;

    public PelletState state = PelletState.INACTIVE;
    public int target = -1;

    public boolean splitting = false;

    public boolean visible = true;

    public boolean dirty = false;
    public float homeX, homeY;

    public Pellet(int cellId, float homeX, float homeY, float x, float y, float vx, float vy) {
        super(cellId, x, y, vx, vy, 0, 0, 0);
        this.homeX = homeX;
        this.homeY = homeY;
        // Starting oldX and oldY at home rather than at x and y makes smoothMove slide the pellet
        // outward from home.
        oldX = homeX;
        oldY = homeY;
    }

    public void smoothMove() {
        // Halves the remaining gap on each call: 8 becomes 4, then 2.
        oldX += (x - oldX) / 2;
        oldY += (y - oldY) / 2;
    }
}
