/*
 * Adds drawing state for a player blob on top of Blob2: colour and owner indices, an eased radius,
 * velocities and two optional attached sprites. The constructor routes through reset, so an
 * existing instance can be reinitialised in place. Each animate call eases oldX, oldY and radius3
 * toward x, y and radius.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.entity.message.BlobExplodeMessage;
import zenvivo.nebulous.entity.message.EjectMessage;

import java.util.List;

/**
 * A single blob.
 */
public class Blob extends Blob2 {

    public static final float SQRT5 = (float) Math.sqrt(5);
    public static final float SIZE_SCALE = SQRT5 * 1.8f;

    public int colorIndex;
    public int ownerId;

    public float decay;
    public float drift;
    public float pulse;

    public float radius3;

    public BlobExplodeMessage headSprite;
    public EjectMessage tailSprite;

    public float velocityX;
    public float velocityY;

    public boolean eaten = false;

    public Blob(int color, int owner, int id, float x, float y, float vx, float vy, float speed) {
        reset(color, owner, id, x, y, vx, vy, speed);
    }

    public void reset(int colorIdx, int ownerId, int blobId, float x, float y, float vx, float vy, float speed) {
        super.init(blobId, x, y, vx, vy, speed, 5.0f, SQRT5);
        this.colorIndex = colorIdx;
        this.ownerId = ownerId;
        // radius3 is reseeded from radius so that easing starts at the fresh size.
        radius3 = radius;
        eaten = false;
        headSprite = null;
        tailSprite = null;
        velocityX = 0;
        velocityY = 0;
    }

    @Override
    public void stop() {
        super.stop();
        velocityX = 0;
        velocityY = 0;
    }

    public void clearOwnership() {
        headSprite = null;
        tailSprite = null;
    }

    public void animate() {
        // Each call closes a little under half the gap, while radius3 closes exactly half: a gap
        // of 10 becomes about 5.12 for position and 5 for radius.
        oldX += (x - oldX) / 2.05f;
        oldY += (y - oldY) / 2.05f;
        radius3 += (radius - radius3) / 2;

        // make sure blobs that were off screen don't show up
        float diff = 3.5f * (getSpeed() + 80.0f) / 20.0f;

        // At speed 0 the snap distance is 3.5 * 80 / 20 = 14, so a lag beyond that jumps straight
        // to the target instead of easing.
        if (Math.abs(oldX - x) > diff) {
            oldX = x;
        }

        if (Math.abs(oldY - y) > diff) {
            oldY = y;
        }
    }

    public void collectSprites(List spriteList) {
        if (headSprite != null) {
            spriteList.add(headSprite);
        }

        if (tailSprite != null) {
            spriteList.add(tailSprite);
        }
    }
}
