/*
 * Turns touch or tilt input into a stick magnitude and angle stored in the game session, and lays
 * out the hit areas of two on-screen action buttons. In handleTouch, a press on a ready button
 * fires a host request; otherwise the first free pointer becomes the steering pointer. After every
 * event the stick is recomputed from that pointer's last position around an anchor chosen for the
 * control mode. In TILT mode, updateFromSensor averages recent sensor samples instead. The public
 * entry points synchronize on this object, session fields are written under the session's
 * stateLock, and recalculateLayout resets the pointers and the stick before rebuilding the button
 * rects.
 */
package zenvivo.nebulous.classic.controls;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.SensorEvent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.GameClient;
import lib.engine.core.display.DisplayUnits;
import common.lib.util.math.core.NumberUtil;

public class VirtualJoystick
{
    /**
     * Sizes are in density-independent units. The default values of 70 and 40 are also the
     * baselines that the size-level setters use.
     */
    public final float defaultOuterSize;
    public float outerSize;
    public final float defaultInnerSize;
    /**
     * Maximum stick travel. moveStick clamps the offset length to this value and divides by it,
     * and the tilt mapping scales by it.
     */
    public float innerSize;
    /**
     * innerSize converted to pixels, used as the distance of the drawn stick from the center at
     * full deflection.
     */
    public float pixelRadius;
    /**
     * View size in pixels. It starts at 1, so the first positive canvas size other than 1x1
     * triggers a layout.
     */
    public float viewWidth;
    public float viewHeight;
    /**
     * Pointer ids of a touch that began on a button and of the steering touch. A value of -1 means
     * no pointer.
     */
    private int stickPointerId;
    private int trackPointerId;
    /**
     * True when an anchor has been set. In RELATIVE mode, false means the next touch chooses a new
     * center.
     */
    public boolean dragging;
    /**
     * True while a steering pointer is tracked.
     */
    public boolean pointerDown;
    /**
     * Position of the drawn stick in pixels.
     */
    public float stickX;
    public float stickY;
    /**
     * Anchor in pixels that stick offsets are measured from.
     */
    public float centerX;
    public float centerY;
    /**
     * Hit areas of the two buttons, rebuilt by recalculateLayout. Primary sends a status request
     * and secondary sends a ping request.
     */
    public Rect primaryRect;
    public Rect secondaryRect;
    /**
     * Last position of the steering pointer, read after each event to move the stick.
     */
    private float lastTouchX;
    private float lastTouchY;
    private final DisplayMetrics displayMetrics;
    /**
     * Ring buffers holding the last four readings of each axis, with sampleIndex as the next slot
     * to overwrite. They start zero-filled, so the first few averages are pulled toward zero.
     */
    private float[] sensorXHistory;
    private float[] sensorYHistory;
    private int sampleIndex;
    /**
     * Last tilt offset passed to moveStick, reused when a new tilt falls inside the dead zone.
     */
    private float smoothedX;
    private float smoothedY;
    private Context context;
    /**
     * Supplies the session whose lock and movement fields are used, and receives the button
     * requests.
     */
    private GameClient host;

    public VirtualJoystick(GameClient host, Context context, float canvasW, float canvasH)
    {
        this.defaultOuterSize = 70.0F;
        this.outerSize = this.defaultOuterSize;
        this.defaultInnerSize = 40.0F;
        this.innerSize = this.defaultInnerSize;
        this.viewWidth = 1.0F;
        this.viewHeight = 1.0F;
        this.dragging = false;
        this.pointerDown = false;
        this.stickX = 0.0F;
        this.stickY = 0.0F;
        this.centerX = 0.0F;
        this.centerY = 0.0F;
        this.primaryRect = new Rect();
        this.secondaryRect = new Rect();
        this.lastTouchX = 0.0F;
        this.lastTouchY = 0.0F;
        this.sensorXHistory = new float[4];
        this.sensorYHistory = new float[4];
        this.smoothedX = 0.0F;
        this.smoothedY = 0.0F;
        this.stickPointerId = -1;
        this.trackPointerId = -1;
        this.host = host;
        this.context = context;
        this.pixelRadius = DisplayUnits.toPixels(this.innerSize, context);
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // Must run last, because it may call recalculateLayout, which reads the host session,
        // displayMetrics and context.
        this.setViewSize(canvasW, canvasH);
    }

    /**
     * The inner radius shrinks as the level grows: level 55 gives the default 40, level 85 gives
     * 30 and level 25 gives 50. The layout is then rebuilt, which also drops any tracked pointers.
     */
    public synchronized void setInnerSizeLevel(int new_size)
    {
        this.innerSize = 40.0F - (float)(new_size - 55) / 3.0F;
        this.pixelRadius = DisplayUnits.toPixels(this.innerSize, this.context);
        this.recalculateLayout();
    }

    /**
     * Outer size tracks the level one-to-one around 40: level 40 gives 70 and level 50 gives 80.
     * Only the NORMAL-mode anchor inset in applyDragAnchor reads it.
     */
    public synchronized void setOuterSizeLevel(int new_size)
    {
        this.outerSize = (float)(70 + (new_size - 40));
        this.pixelRadius = DisplayUnits.toPixels(this.innerSize, this.context);
        this.recalculateLayout();
    }

    /**
     * Non-positive or unchanged sizes are ignored, so repeated calls with the same canvas do not
     * reset the pointers and stick that recalculateLayout clears.
     */
    public synchronized void setViewSize(float widthPx, float heightPx)
    {
        if (!(widthPx <= 0.0F) && !(heightPx <= 0.0F) && (this.viewWidth != widthPx || this.viewHeight != heightPx))
        {
            this.viewWidth = widthPx;
            this.viewHeight = heightPx;
            this.recalculateLayout();
        }
    }

    /**
     * Does nothing unless the mode is TILT. Each call stores one sample, averages all four slots,
     * remaps the axes for the display rotation and passes the result to moveStick as an offset.
     */
    public synchronized void updateFromSensor(SensorEvent event, int rotation)
    {
        if (Settings.instance.controlMode == ControlMode.TILT)
        {
            this.sensorXHistory[this.sampleIndex] = event.values[0];
            this.sensorYHistory[this.sampleIndex] = event.values[1];
            ++this.sampleIndex;

            // Wrap the ring index after slot 3.
            if (this.sampleIndex >= this.sensorXHistory.length)
            {
                this.sampleIndex = 0;
            }

            float tiltX = 0.0F;
            float tiltY = 0.0F;

            // The average always divides by four, including the zero-filled slots that remain
            // after the first calls.
            for (int i = 0; i < this.sensorXHistory.length; ++i)
            {
                tiltX += this.sensorXHistory[i];
                tiltY += this.sensorYHistory[i];
            }

            tiltX /= (float) this.sensorXHistory.length;
            tiltY /= (float) this.sensorYHistory.length;
            float swap;

            // Map the sensor axes to screen axes for the display rotation
            switch (rotation)
            {
                case 0:
                    swap = -tiltX;
                    tiltX = -tiltY;
                    tiltY = swap;
                    break;
                case 1:
                    tiltX = -tiltX;
                    break;
                case 2:
                    swap = tiltY;
                    tiltY = tiltX;
                    tiltX = swap;
                    break;
                case 3:
                    tiltY = -tiltY;
                    break;
                // Rotation values outside 0 to 3 are handled the same way as rotation 2.
                default:
                    swap = tiltY;
                    tiltY = tiltX;
                    tiltX = swap;
            }

            // After remapping, the second axis is shifted by 2.8, so a reading of -2.8 there gives
            // no vertical movement. Both axes are scaled so that 2.45 units of tilt equal
            // innerSize. With innerSize 40, tiltY 1.225 gives moveX 20, and tiltX -2.8 gives moveY
            // 0.
            float shiftedX = (float) ((double) tiltX + 2.8000000544956754D);
            float moveX = tiltY * this.innerSize / 2.45F;
            float moveY = shiftedX * this.innerSize / 2.45F;

            // Small tilts keep the previous direction
            if (Math.abs(moveX) < 5.0F && Math.abs(moveY) < 5.0F)
            {
                // When both offsets are under 5 (with innerSize 40, under about 0.31 of tilt on
                // each axis), the previous offset is kept. The first such case reuses 0, which
                // centers the stick.
                moveX = this.smoothedX;
                moveY = this.smoothedY;
            }

            this.smoothedX = moveX;
            this.smoothedY = moveY;
            this.moveStick(moveX, moveY);
        }
    }

    public synchronized boolean handleTouch(MotionEvent event)
    {
        // True if any pointer of this event was handled by the joystick or its buttons, false otherwise.
        boolean result = false;

        // Button readiness is read once per event under the session lock, before any pointer is
        // processed.
        this.host.session.stateLock.lock();
        boolean primaryReady = false;
        boolean secondaryReady = false;

        try
        {
            // Primary is ready when the local player has a big cell and secondary when it can
            // split. A press on a button that is not ready falls through to steering.
            primaryReady = this.host.session.getLocalPlayer().hasBigCell();
            secondaryReady = this.host.session.getLocalPlayer().canSplit();
        }
        finally
        {
            this.host.session.stateLock.unlock();
        }

        // Process each pointer
        for (int t = 0; t < event.getPointerCount(); ++t)
        {
            // Action and action index belong to the whole event. Only the pointer at the action
            // index counts as going down or up, while a move updates whichever pointer is the
            // steering one.
            int action = event.getActionMasked();
            int pid = event.getPointerId(t);
            int idx = event.getActionIndex();
            float x = event.getX(t);
            float y = event.getY(t);

            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && t == idx)
            {
                // The primary button wins where the rects overlap, and a button touch never starts
                // steering.
                // Hit primary button?
                if (this.primaryRect.contains((int) x, (int) y) && primaryReady)
                {
                    this.host.requestStatus();
                    // The button pointer is remembered so that its release is consumed instead of
                    // being treated as steering.
                    this.stickPointerId = pid;
                    result = true;
                }
                else if (this.secondaryRect.contains((int) x, (int) y) && secondaryReady)  // Hit secondary button?
                {
                    this.host.requestPing();
                    this.stickPointerId = pid;
                    result = true;
                }
                else if (this.trackPointerId == -1)
                {
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    this.trackPointerId = pid;
                    result = true;
                }
            }
            else if (action == MotionEvent.ACTION_MOVE)
            {
                if (pid == this.trackPointerId)
                {
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    result = true;
                }
            }
            else if (((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && t == idx) || action == MotionEvent.ACTION_CANCEL)
            {
                // A cancel is not limited to the action index, so each pointer whose id matches a
                // stored id is cleared.
                if (pid == this.stickPointerId)
                {
                    this.stickPointerId = -1;
                    result = true;
                }
                else if (pid == this.trackPointerId)
                {
                    this.trackPointerId = -1;
                    result = true;
                }
            }
        }

        if (this.trackPointerId != -1) // Dragging
        {
            this.pointerDown = true;

            if (Settings.instance.controlMode != ControlMode.TILT)
            {
                // The anchor is set before the offset is taken from it. The pixel offset is
                // divided by densityDpi/160 to get density-independent units, and y is flipped so
                // that up is positive; at 320 dpi, a touch 100 px right of center gives 50.
                this.applyDragAnchor(this.lastTouchX, this.lastTouchY);
                this.moveStick((this.lastTouchX - centerX) / (this.displayMetrics.densityDpi / 160.0F), (centerY - this.lastTouchY) / (this.displayMetrics.densityDpi / 160.0F));
            }
        }
        else    // Not interacting
        {
            this.pointerDown = false;

            if (Settings.instance.controlMode != ControlMode.TILT)
            {
                // Without a steering pointer, the drawn stick snaps back to the anchor.
                stickX = this.centerX;
                stickY = this.centerY;

                // TOUCH_AND_GO keeps the last stick magnitude (prevX) in the session after release.
                if (Settings.instance.controlMode != ControlMode.TOUCH_AND_GO)
                {
                    this.host.getSession().prevX = 0.0F;
                }

                if (Settings.instance.controlMode == ControlMode.RELATIVE)
                {
                    // RELATIVE mode needs a fresh anchor on the next touch.
                    this.dragging = false;
                }
            }
        }

        return result;
    }

    /**
     * Converts an offset in innerSize units into a magnitude from 0 to 1 and an angle in radians,
     * places the drawn stick, and stores the magnitude in session.prevX and the angle in
     * session.moveX. With innerSize 40, the offset (30, 40) has length 50, which is clamped to 40;
     * this gives magnitude 1 and an angle of about 0.93.
     */
    private void moveStick(float x, float y)
    {
        float r = (float) Math.sqrt((double) (x * x + y * y));

        if (r > this.innerSize)
        {
            r = this.innerSize;
        }

        r /= this.innerSize;
        float theta = (float) Math.atan2((double) y, (double) x);

        // DRAG_AWAY reverses the direction by adding pi to the angle, keeping it at or below 2pi.
        if (Settings.instance.controlMode == ControlMode.DRAG_AWAY)
        {
            theta = (float) ((double) theta + 3.141592653589793D);

            if (theta > 6.283185307179586D)
            {
                theta = (float) ((double) theta - 6.283185307179586D);
            }
        }

        // Screen y grows downward, so the sine term is subtracted to draw an upward angle above
        // the center.
        stickX = (float)((double) this.centerX + (double) (r * this.pixelRadius) * Math.cos((double) theta));
        stickY = (float)((double) this.centerY - (double) (r * this.pixelRadius) * Math.sin(theta));
        // Session movement fields are written under its lock, the same lock handleTouch holds
        // while reading player state.
        this.host.session.stateLock.lock();

        try
        {
            this.host.getSession().prevX = r;
            this.host.getSession().moveX = theta;
        }
        finally
        {
            this.host.session.stateLock.unlock();
        }
    }

    /**
     * Chooses the stick center for the current mode and marks it as set. DRAG_AWAY, DRAG_TOWARD
     * and TOUCH_AND_GO anchor at the view center. NORMAL anchors in a bottom area away from the
     * buttons. RELATIVE anchors at the first touch after a reset. TILT matches no case and leaves
     * the center unchanged.
     */
    private void applyDragAnchor(float x, float y)
    {
        switch (Settings.instance.controlMode)
        {
            case DRAG_AWAY:
                this.centerX = this.viewWidth / 2.0F;
                this.centerY = this.viewHeight / 2.0F;
                this.dragging = true;
                break;
            case DRAG_TOWARD:
                this.centerX = this.viewWidth / 2.0F;
                this.centerY = this.viewHeight / 2.0F;
                this.dragging = true;
                break;
            case TOUCH_AND_GO:
                this.centerX = this.viewWidth / 2.0F;
                this.centerY = this.viewHeight / 2.0F;
                this.dragging = true;
                break;
            case NORMAL:
                // Left-side buttons put the anchor at the bottom right, right-side buttons put it
                // at the bottom left, and SIDES puts it at the bottom center. Each inset is
                // innerSize plus outerSize converted to pixels, which is 110 dp with the defaults.
                if (Settings.instance.buttonMode != ButtonPlacement.LEFT && Settings.instance.buttonMode != ButtonPlacement.STACK_LEFT)
                {
                    if (Settings.instance.buttonMode != ButtonPlacement.RIGHT && Settings.instance.buttonMode != ButtonPlacement.STACK_RIGHT)
                    {
                        this.centerX = this.viewWidth / 2.0F;
                        this.centerY = this.viewHeight - DisplayUnits.toPixels(this.innerSize + this.outerSize, this.context);
                    }
                    else
                    {
                        this.centerX = DisplayUnits.toPixels(this.innerSize + this.outerSize, this.context);
                        this.centerY = this.viewHeight - DisplayUnits.toPixels(this.innerSize + this.outerSize, this.context);
                    }
                }
                else
                {
                    this.centerX = this.viewWidth - DisplayUnits.toPixels(this.innerSize + this.outerSize, this.context);
                    this.centerY = this.viewHeight - DisplayUnits.toPixels(this.innerSize + this.outerSize, this.context);
                }

                this.dragging = true;
                break;
            case RELATIVE:
                // Negative coordinates, as passed by recalculateLayout, clear the anchor instead
                // of setting it.
                if (x >= 0.0F && y >= 0.0F)
                {
                    // The center is taken only from the first position of a drag, so moving the
                    // finger changes the offset and not the anchor.
                    if (!this.dragging)
                    {
                        this.dragging = true;
                        this.centerX = x;
                        this.centerY = y;
                    }
                }
                else
                {
                    this.dragging = false;
                }

                break;
        }
    }

    /**
     * Drops both tracked pointers and recenters the stick before sizing the buttons, so a layout
     * change during a touch ends that touch's effect. The negative anchor arguments make RELATIVE
     * mode forget its center.
     */
    public synchronized void recalculateLayout()
    {
        this.trackPointerId = -1;
        this.stickPointerId = -1;
        this.applyDragAnchor(-1.0F, -1.0F);
        this.pointerDown = false;
        this.stickX = this.centerX;
        this.stickY = this.centerY;

        if (Settings.instance.controlMode != ControlMode.TOUCH_AND_GO)
        {
            this.host.getSession().prevX = 0.0F;
        }

        if (Settings.instance.controlMode == ControlMode.RELATIVE)
        {
            this.dragging = false;
        }

        float ppm;

        // buttonSize 50 and above uses the factor (buttonSize-35)/50 (0.3 at 50) with the range
        // 1/6 to 1/3. Smaller sizes use (buttonSize+15)/50 with the range 1/30 to 1/6. The
        // resulting ppm scales the smaller view side.
        if (Settings.instance.buttonSize >= 50)
        {
            ppm = NumberUtil.lerp((float) (Settings.instance.buttonSize - 35) / 50.0F, 0.16666667F, 0.33333334F);
        }
        else
        {
            ppm = NumberUtil.lerp((float) (Settings.instance.buttonSize + 15) / 50.0F, 0.033333335F, 0.16666667F);
        }

        // Buttons are square with side f_width, e.g. 0.2 of a 1080 px side gives 216 px.
        float f_width = ppm * Math.min(this.viewWidth, this.viewHeight);
        // densityDpi is pixels per inch, so margin is buttonMargin times 0.005 inch, and spacing
        // between paired buttons is (buttonMargin+50) times 0.001 inch. At 320 dpi, buttonMargin
        // 20 gives a 32 px margin and 22.4 px of spacing.
        float margin = (float) Settings.instance.buttonMargin * 0.005F * (float) this.displayMetrics.densityDpi;
        float spacing = (float)(Settings.instance.buttonMargin + 50) * 0.005F * (float) this.displayMetrics.densityDpi / 5.0F;

        switch (Settings.instance.buttonMode)
        {
            // Side by side from the left edge: secondary sits in the corner and primary sits to
            // its right after the spacing, shifted down by half a margin.
            case LEFT:
                this.secondaryRect.set(
                        (int)(margin),
                        (int)(this.viewHeight - (margin + f_width)),
                        (int)(margin + f_width),
                        (int)(this.viewHeight - margin));
                this.primaryRect.set(
                        (int)(margin + spacing + f_width),
                        (int)(this.viewHeight - (margin + f_width) + margin / 2.0F),
                        (int)(f_width + (spacing + (margin + f_width))),
                        (int)(this.viewHeight - margin + margin / 2.0F));
                break;
            // Mirror of LEFT: secondary sits in the bottom-right corner and primary sits to its
            // left after the spacing.
            case RIGHT:
                this.secondaryRect.set(
                        (int)(this.viewWidth - (margin + f_width)),
                        (int)(this.viewHeight - (margin + f_width)),
                        (int)(this.viewWidth - margin),
                        (int)(this.viewHeight - margin));
                this.primaryRect.set(
                        (int)(this.viewWidth - (margin + f_width + spacing + f_width)),
                        (int)(this.viewHeight - (margin + f_width) + margin / 2.0F),
                        (int)(this.viewWidth - (f_width + (spacing + margin))),
                        (int)(this.viewHeight - margin + margin / 2.0F));
                break;
            // Secondary sits in the bottom-left corner and primary sits directly above it, with a
            // gap of one margin.
            case STACK_LEFT:
                this.secondaryRect.set(
                        (int)margin,
                        (int)(this.viewHeight - (margin + f_width)),
                        (int)(margin + f_width),
                        (int)(this.viewHeight - margin));
                this.primaryRect.set(
                        (int)margin,
                        (int)(this.viewHeight - margin * 2.0F - f_width * 2.0F),
                        (int)(margin + f_width),
                        (int)(this.viewHeight - margin * 2.0F - f_width));
                break;
            // Mirror of STACK_LEFT: primary sits above secondary in the bottom-right corner.
            case STACK_RIGHT:
                this.secondaryRect.set(
                        (int)(this.viewWidth - (margin + f_width)),
                        (int)(this.viewHeight - (margin + f_width)),
                        (int)(this.viewWidth - margin),
                        (int)(this.viewHeight - margin));
                this.primaryRect.set(
                        (int)(this.viewWidth - (margin + f_width)),
                        (int)(this.viewHeight - margin * 2.0F - f_width * 2.0F),
                        (int)(this.viewWidth - margin),
                        (int)(this.viewHeight - margin * 2.0F - f_width));
                break;
            // Secondary sits at the bottom left and primary at the bottom right, both inset by the
            // margin.
            case SIDES:
                this.secondaryRect.set(
                        (int)margin,
                        (int)(this.viewHeight - (margin + f_width)),
                        (int)(margin + f_width),
                        (int)(this.viewHeight - margin));
                this.primaryRect.set(
                        (int)(this.viewWidth - (margin + f_width)),
                        (int)(this.viewHeight - (f_width + margin)),
                        (int) (this.viewWidth - margin),
                        (int)(this.viewHeight - margin));
        }
    }
}
