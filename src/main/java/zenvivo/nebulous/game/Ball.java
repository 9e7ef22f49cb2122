/*
 * A ball that sits loose at its board or is held by a player. attachTo and detach keep holder,
 * previousHolder, spawnSpot and the player's pet link in step, reset returns it loose and at rest,
 * and interpolate moves oldX/oldY toward x/y.
 */
package zenvivo.nebulous.game;

import java.util.Random;

public class Ball extends Circle {

    public static final float DEFAULT_SIZE = Team.BASE_RADIUS;

    public Player holder, previousHolder;
    public Blob2 spawnSpot;
    public Team board;

    public float velocityX, velocityY, timer = 0;
    public boolean loose = true;
    private GameMode mode;

    private Random random;
    private float spawnSpeed;

    public Ball (Team board, GameMode mode, Random random, float spawnSpeed) {
        super(0, 0, DEFAULT_SIZE);
        this.board = board;
        this.mode = mode;
        this.random = random;
        this.spawnSpeed = spawnSpeed;
        reset();
    }

    public void reset () {
        // x always comes from board.x, while in SOCCER y is a random value in [0, spawnSpeed)
        // instead of board.y.
        super.reset(board.x, mode == GameMode.SOCCER ? random.nextFloat() * spawnSpeed : board.y, DEFAULT_SIZE);
        velocityX = 0;
        velocityY = 0;
        loose = true;
        previousHolder = null;
        // detach runs after previousHolder is cleared, so previousHolder ends up as the holder at
        // reset time. In the constructor holder is still null, so only the fields are cleared.
        detach(holder, false);
    }

    public void interpolate () {
        // Each call closes about 49% of the gap: with oldX 0 and x 10, oldX moves by 10 / 2.05,
        // about 4.88.
        oldX += (x - oldX) / 2.05f;
        oldY += (y - oldY) / 2.05f;
    }

    public void attachTo (Player player, Blob blob) {
        // Releases any current holder first so that player's pet no longer refers to this ball.
        detach(holder, false);

        holder = player;
        spawnSpot = blob;
        x = blob.x;
        y = blob.y;
        velocityX = 0;
        velocityY = 0;
        loose = false;
        timer = 0;
        player.pet = this;
    }

    public void detach (Player player, boolean killed) {
        previousHolder = holder;
        holder = null;
        spawnSpot = null;
        timer = 0;

        if (player != null) {
            player.pet = null;

            // A kill raises pendingKills in every mode, but zoomX is set only in CTF (3) and
            // SOCCER (1.5).
            if (killed) {
                if (mode == GameMode.CTF) {
                    player.zoomX = 3f;
                }

                if (mode == GameMode.SOCCER) {
                    player.zoomX = 1.5f;
                }

                player.pendingKills++;
            }
        }

    }
}
