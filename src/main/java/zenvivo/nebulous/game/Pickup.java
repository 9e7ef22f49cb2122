/*
 * A circular pickup of a given kind whose alpha fades in by delta on each advance until it reaches
 * 0.6.
 */
package zenvivo.nebulous.game;

public class Pickup extends Circle {

    public static final float DEFAULT_HALF_SIZE = Blob.SQRT5 / 2;
    public short kind;
    public float alpha = 0;

    public boolean visible = false;

    public Pickup (float x, float y, short kind) {
        super(x, y, DEFAULT_HALF_SIZE);
        this.kind = kind;
    }

    public void advance (float delta) {
        if (alpha < 0.6f) {
            alpha += delta;

            // Caps overshoot: alpha 0.5 plus a delta of 0.3 gives 0.8, which is cut back to 0.6.
            if (alpha > 0.6f) {
                alpha = 0.6f;
            }
        }
    }
}
