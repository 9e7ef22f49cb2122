/*
 * Renders text and decodes skin drawables into bitmaps on a background thread, using a LoadState
 * per slot as a handshake with the code that polls for them. A request method stores the inputs
 * and moves a slot from IDLE to LOADING. The worker loop in run sees LOADING, builds the bitmap,
 * stores it and only then sets LOADED. Getters hand out a bitmap only while its slot is LOADED.
 * Recycle calls move LOADED to RECYCLING, and the worker frees the bitmap and returns the slot to
 * IDLE. Icons and labels have 24 indexed slots each, and the XP text and the summary have one slot
 * apiece.
 */
package zenvivo.nebulous.classic.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import zenvivo.nebulous.game.Skin;
import zenvivo.nebulous.logging.AsyncLogger;

import java.util.logging.Level;

public class AsyncBitmapRenderer implements Runnable
{
    /**
     * Number of icon and label slots; any index passed to the per-slot methods must be 0 to 23, or
     * the array access throws.
     */
    private static final int maxLevels = 24;
    Thread thread = null;
    /**
     * Written by both sides: callers make only IDLE to LOADING and LOADED to RECYCLING, and the
     * worker makes LOADING to LOADED or IDLE, and RECYCLING to IDLE.
     */
    private volatile LoadState[] labelStates = new LoadState[maxLevels];
    private volatile LoadState[] iconStates = new LoadState[maxLevels];
    /**
     * Skin chosen by requestIcon for each slot and read by loadIcon when the slot is serviced.
     */
    private volatile Skin[] iconTypes = new Skin[maxLevels];
    // Skins whose drawable could not be decoded; they are not requested again.
    private final boolean[] missingIcons = new boolean[Skin.all.length];
    private volatile String[] labels = new String[maxLevels];
    private volatile String[] subtitles = new String[maxLevels];
    private volatile int[] levels = new int[maxLevels];
    private volatile LoadState xpState = LoadState.IDLE;
    private volatile int xpGain = 0;
    private volatile float xpScale = 0;
    private volatile Bitmap xpBitmap = null;
    private volatile Bitmap[] labelBitmaps = new Bitmap[maxLevels];
    private volatile Bitmap[] subtitleBitmaps = new Bitmap[maxLevels];
    private volatile Bitmap[] iconBitmaps = new Bitmap[maxLevels];
    private volatile float[] labelScales = new float[maxLevels];
    private volatile float[] labelHeights = new float[maxLevels];
    private volatile float[] labelAlphas = new float[maxLevels];
    private final Paint levelPaint = new Paint();
    private final Paint namePaint = new Paint();
    private final Paint subtitlePaint = new Paint();
    private final Paint xpPaint = new Paint();

    /**
     * Text size in pixels for the XP text; it also sets the XP bitmap's height and one fifth of
     * its width.
     */
    private float size = 0;
    // Set on the GL thread and polled by the render thread, so all of them are volatile.
    private volatile LoadState summaryState = LoadState.IDLE;
    private volatile String[] summaryNames = new String[5];
    private volatile int[] summaryColors = new int[5];
    private volatile Bitmap summaryBitmap = null;
    private volatile int summaryCount = 0;
    private Paint summaryPaint = new Paint();
    private Context context;
    private final float density;
    private final BitmapFactory.Options decodeOptions;
    /**
     * Read by renderLabel at render time: showLabel gates the subtitle text and showSubtitle gates
     * the level number, so a change affects only labels rendered afterwards.
     */
    public boolean showSubtitle = true;
    public boolean showLabel = true;
    /**
     * Checked by the worker loop before each pass; the loop also ends when the thread is
     * interrupted.
     */
    private boolean stopped;

    /**
     * Resets every slot to IDLE and starts the worker only while thread is null, so a second call
     * leaves slot states and bitmaps untouched.
     */
    public void start()
    {
        if (thread == null)
        {
            for (int i = 0; i < labelStates.length; i++) labelStates[i] = LoadState.IDLE;
            for (int i = 0; i < iconStates.length; i++) iconStates[i] = LoadState.IDLE;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * The paints set here fix alignment and anti-aliasing; the render methods set their own text
     * size, style and colour before each draw.
     */
    public AsyncBitmapRenderer(float size, Context context, float density)
    {
        this.size = size;
        this.context = context;
        this.density = density;
        // Set up paint for rendering label names
        namePaint.setColor(android.graphics.Color.argb(255, 255, 255, 255));
        namePaint.setStyle(Paint.Style.FILL);
        namePaint.setTextAlign(Paint.Align.CENTER);
        namePaint.setAntiAlias(true);
        // Set up paint for rendering label subtitles
        subtitlePaint.setColor(android.graphics.Color.argb(255, 223 , 0, 255));
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        subtitlePaint.setAntiAlias(true);
        // Set up paint for rendering label levels
        levelPaint.setColor(android.graphics.Color.argb(75, 128, 255, 255));
        levelPaint.setStyle(Paint.Style.FILL);
        levelPaint.setTextAlign(Paint.Align.CENTER);
        levelPaint.setAntiAlias(true);
        // Set up paint for rendering the XP gain
        xpPaint.setColor(android.graphics.Color.argb(75, 128, 255, 255));
        xpPaint.setStyle(Paint.Style.FILL);
        xpPaint.setTextAlign(Paint.Align.LEFT);
        xpPaint.setAntiAlias(true);
        // Set up paint for rendering summary lines
        summaryPaint.setColor(android.graphics.Color.argb(255, 255, 255, 255));
        summaryPaint.setStyle(Paint.Style.FILL);
        summaryPaint.setTextAlign(Paint.Align.RIGHT);
        summaryPaint.setAntiAlias(true);
        // An inSampleSize of 1 decodes drawables at full resolution.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
    }

    @Override
    public void run()
    {
        // One step below normal priority, so decoding and text drawing give way to other threads.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);
        // Each pass services every slot whose state asks for work, then sleeps 1 ms; slots in IDLE
        // or LOADED are skipped, so an idle pass costs only the state reads.
        while (!stopped && !Thread.interrupted())
        {
            for (int i = 0; i < iconStates.length; i++)
            {
                if (iconStates[i] == LoadState.LOADING) loadIcon(i);
                else
                if (iconStates[i] == LoadState.RECYCLING) freeIcon(i);
            }
            for (int i = 0; i < labelStates.length; i++)
            {
                if (labelStates[i] == LoadState.LOADING) renderLabel(i);
                else
                if (labelStates[i] == LoadState.RECYCLING) freeLabel(i);
            }
            if (summaryState == LoadState.LOADING)renderSummary();
            else
            if (summaryState == LoadState.RECYCLING) freeSummary();

            if (xpState == LoadState.LOADING) renderXp();
            else
            if (xpState == LoadState.RECYCLING) freeXp();
            // Restoring the interrupt flag lets the loop condition see it and end the thread.
            try { Thread.sleep(1); } catch (InterruptedException e){ Thread.currentThread().interrupt(); }
        }
    }

    /**
     * Looks up a drawable named by the skin's toString and decodes it. A null result marks the
     * skin missing, so requestIcon stops asking for it, and leaves the slot IDLE rather than
     * LOADED.
     */
    private void loadIcon(int i)
    {
        Bitmap bitmap = null;
        try
        {
            String resourceName = iconTypes[i].toString();
            // Fetch the resource ID
            int resID = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            bitmap = BitmapFactory.decodeResource(context.getResources(), resID, decodeOptions);
            if (bitmap == null) missingIcons[iconTypes[i].ordinal()] = true;
            iconBitmaps[i] = bitmap;
            iconStates[i]  = bitmap != null ? LoadState.LOADED : LoadState.IDLE;
        }
        catch (Exception e)
        {
            // On an exception, any bitmap already stored in the slot is recycled before the slot
            // goes back to IDLE.
            try
            {
                if (iconBitmaps[i] != null) iconBitmaps[i].recycle();
            }
            catch(Exception ignored)
            {
                AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
            }
            iconStates[i]  = LoadState.IDLE;
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Reached only from RECYCLING, which only follows LOADED, and renderXp stores xpBitmap before
     * setting LOADED.
     */
    private void freeXp()
    {
        xpBitmap.recycle();
        xpBitmap  = null;
        xpState   = LoadState.IDLE;
    }

    private void freeSummary()
    {
        summaryBitmap.recycle();
        summaryBitmap  = null;
        summaryState   = LoadState.IDLE;
    }

    /**
     * Draws "+gain XP" left-aligned into a bitmap ceil(size) high and five times as wide; size
     * 40.2 gives 205 by 41 pixels. The baseline is bounds.bottom plus the bound height, so text
     * with bounds top -28 and bottom 0 gets a baseline at 28, putting the glyph tops on row 0.
     */
    private void renderXp()
    {
        Bitmap bitmap = null;
        try
        {
            int bw = (int)(Math.ceil(size));
            int bh = bw;
            bitmap = Bitmap.createBitmap(bw * 5, bh, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(android.graphics.Color.argb(255, 128, 255, 255));
            // eraseColor replaces the fill drawn just before, so the bitmap starts fully
            // transparent; the other render methods do the same.
            bitmap.eraseColor(0x00000000);
            String text = "+" + String.valueOf(xpGain) + " XP";
            Rect bounds = new Rect();
            // Stroke width scales with the text size, for example 3 pixels at size 64.
            xpPaint.setStrokeWidth(12 * size / 256);
            xpPaint.setTextSize(size);
            xpPaint.getTextBounds(text, 0, text.length(), bounds);
            // Offset the baseline by the text height
            int baseline = bounds.height();
            // Draw XP
            xpPaint.setStyle(Paint.Style.FILL);
            xpPaint.setColor(android.graphics.Color.argb(255, 128, 255, 255));
            canvas.drawText(text, 0, bounds.bottom + baseline, xpPaint);
            xpBitmap = bitmap;
            xpState = LoadState.LOADED;
        }
        catch (Exception e)
        {
            if (bitmap != null)
            {
                try { bitmap.recycle(); }
                catch (Exception ignored)
                {
                    AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
                }
            }
            xpState = LoadState.IDLE;
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }

    }

    /**
     * Draws summaryCount names right-aligned against the right edge of a 1024 by 512 bitmap, each
     * in its own colour. The text size is 512/6.5, about 78.8, and each baseline sits about 89.8
     * below the last, starting at 89.8, so a fifth line lands near 449 and five lines fit in the
     * height.
     */
    private void renderSummary()
    {
        Bitmap bitmap = null;
        final int width  = 1024;
        final int height = 512;
        float y = 0;
        float fSize = height / 6.5f;
        float lineSpacing    = fSize * 1.14f;
        try
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(android.graphics.Color.argb(255, 255, 255, 255));
            bitmap.eraseColor(0x00000000);
            // Draw Names
            for (int i = 0; i < summaryCount; i++)
            {
                String text = summaryNames[i];
                // This stroke width follows the screen density rather than the text size.
                summaryPaint.setStrokeWidth(12 * density / 256);
                summaryPaint.setTextSize(fSize);
                summaryPaint.setColor(summaryColors[i]);
                y += lineSpacing;
                canvas.drawText(text, width, y, summaryPaint);
            }
            summaryBitmap = bitmap;
            summaryState = LoadState.LOADED;
        }
        catch (Exception e)
        {
            if (bitmap != null)
            {
                try { bitmap.recycle(); }
                catch (Exception ignored)
                {
                    AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
                }
            }
            summaryState = LoadState.IDLE;
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }

    }

    /**
     * Both bitmaps are non-null here, because renderLabel stores the name and subtitle bitmaps
     * before setting LOADED.
     */
    private void freeLabel(int i)
    {
        labelBitmaps[i].recycle();
        labelBitmaps[i] = null;
        subtitleBitmaps[i].recycle();
        subtitleBitmaps[i] = null;
        labelStates[i]  = LoadState.IDLE;
    }

    private void freeIcon(int i)
    {
        if (iconBitmaps[i] != null)
        {
            iconBitmaps[i].recycle();
            iconBitmaps[i] = null;
        }
        iconStates[i]   = LoadState.IDLE;
    }

    /**
     * Produces two bitmaps per slot: a 512 by 64 name strip and a 256 by 64 strip holding the
     * optional subtitle and the level number. Each text is drawn twice at the same point, first as
     * a black stroke and then as a coloured fill, which gives it an outline. The stored scale is
     * the strip's aspect ratio times its height, 512/64 × 2.5 = 20.
     */
    private void renderLabel(int i)
    {
        Bitmap bitmap = null;
        // 48 / 2 is integer division and gives exactly 24, the step used for every text line in
        // both strips.
        float fSize = 48 / 2;
        float lSize = 48 / 2;
        final int lw = 512, lh = 64;
        final int sw = 256;
        try
        {
            String votes, subtitle;
            subtitle = subtitles[i];
            votes = "";
            votes = votes + levels[i];
            labelHeights[i] = 2.5f;
            labelScales[i] = (float)lw / (float)lh * labelHeights[i];
            labelAlphas[i] = 1.0f;
            // Render Label
            bitmap = Bitmap.createBitmap(lw, lh, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(android.graphics.Color.argb(100, 255, 0, 0));
            bitmap.eraseColor(0x00000000);
            float y = 0;
            y += fSize;
            namePaint.setTextSize(fSize);
            // Draw Names
            namePaint.setStyle(Paint.Style.STROKE);
            namePaint.setColor(android.graphics.Color.argb(255, 0, 0, 0));
            canvas.drawText(labels[i], lw / 2, y, namePaint);
            namePaint.setStyle(Paint.Style.FILL);
            namePaint.setColor(android.graphics.Color.argb(255, 255, 255, 255));
            canvas.drawText(labels[i], lw / 2, y, namePaint);
            labelBitmaps[i] = bitmap;
            // Render subtitle
            y = 0;
            bitmap = Bitmap.createBitmap(sw, lh, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);
            canvas.drawColor(android.graphics.Color.argb(100, 255, 0, 0));
            bitmap.eraseColor(0x00000000);
            // Draw Subtitle
            String text = subtitle;
            // The subtitle takes the first line only when showLabel is set and the text is
            // non-empty; otherwise the level number moves up into that line.
            if (showLabel && text != null && text.length() > 0)
            {
                y += fSize;
                subtitlePaint.setTextSize(fSize);
                subtitlePaint.setStyle(Paint.Style.STROKE);
                subtitlePaint.setColor(android.graphics.Color.argb(255, 0, 0, 0));
                canvas.drawText(text, sw / 2, y, subtitlePaint);
                subtitlePaint.setStyle(Paint.Style.FILL);
                subtitlePaint.setColor(android.graphics.Color.argb(255, 255, 223, 0));
                canvas.drawText(text, sw / 2, y, subtitlePaint);
            }
            // Draw Levels
            if (showSubtitle)
            {
                // The level baseline sits 24 below the previous one: 48 when a subtitle was drawn,
                // 24 when not.
                y += lSize;
                text = votes;
                levelPaint.setTextSize(lSize);
                levelPaint.setStyle(Paint.Style.STROKE);
                levelPaint.setColor(android.graphics.Color.argb(255, 0, 0, 0));
                canvas.drawText(text, sw / 2, y, levelPaint);
                levelPaint.setStyle(Paint.Style.FILL);
                levelPaint.setColor(android.graphics.Color.argb(255, 100, 200, 255));
                canvas.drawText(text, sw / 2, y, levelPaint);
            }
            // Save Render
            subtitleBitmaps[i] = bitmap;
            labelStates[i] = LoadState.LOADED;
        }
        catch (Exception e)
        {
            // The bitmap being drawn is recycled and the slot set to IDLE, so a later request can
            // try again.
            if (bitmap != null)
            {
                try { bitmap.recycle(); }
                catch (Exception ignored)
                {
                    AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
                }
            }
            labelStates[i] = LoadState.IDLE;
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }

    }

    public LoadState getLabelState(int i)
    {
        return this.labelStates[i];
    }

    public LoadState getIconState(int i)
    {
        return this.iconStates[i];
    }

    public LoadState getXpState()
    {
        return this.xpState;
    }

    /**
     * On a LOADED slot this only starts freeing it, and the caller must request again once the
     * slot is back to IDLE to load the new skin. While the slot is LOADING or RECYCLING the
     * request is ignored. An out-of-range skin index falls back to 0, and a skin marked missing
     * leaves the slot IDLE.
     */
    public void requestIcon(int i, short t)
    {
        if (iconStates[i] == LoadState.LOADED) iconStates[i] = LoadState.RECYCLING;
        else
            if (iconStates[i] == LoadState.IDLE)
            {
                if (t < 0 || t >= Skin.all.length) t = 0;
                if (missingIcons[t]) return;
                this.iconTypes[i] = Skin.all[t];
                iconStates[i] = LoadState.LOADING;
            }
    }

    /**
     * Uses the same handshake as requestIcon. The inputs are stored before the state becomes
     * LOADING, so the worker reads them only after they are set; a null name throws here in new
     * String.
     */
    public void requestLabel(int i, String l, String s, int v)
    {
        if (labelStates[i] == LoadState.LOADED) labelStates[i] = LoadState.RECYCLING;
        else
            if (labelStates[i] == LoadState.IDLE)
            {
                this.labels[i]    = new String(l);
                this.subtitles[i] = s != null ? new String(s) : null;
                this.levels[i]    = v;
                labelStates[i]    = LoadState.LOADING;
            }
    }

    /**
     * Same handshake: a LOADED XP bitmap is freed first, and a new gain is taken only when the
     * slot is IDLE.
     */
    public void requestXp(int gain)
    {
        if (xpState == LoadState.LOADED)
            xpState = LoadState.RECYCLING;
        else
            if (xpState == LoadState.IDLE)
            {
                this.xpGain = gain;
                xpState = LoadState.LOADING;
            }
    }

    /**
     * Does nothing unless LOADED, so a slot still LOADING finishes and must be recycled later.
     */
    public void recycleLabel(int i)
    {
        if (labelStates[i] == LoadState.LOADED) labelStates[i] = LoadState.RECYCLING;
    }

    public void recycleIcon(int i)
    {
        if (iconStates[i] == LoadState.LOADED) iconStates[i] = LoadState.RECYCLING;
    }

    public void recycleXp()
    {
        if (xpState == LoadState.LOADED) xpState = LoadState.RECYCLING;
    }

    /**
     * Returns null unless the slot is LOADED, so a caller never gets a bitmap that is still being
     * drawn or is marked for freeing.
     */
    public Bitmap getLabelBitmap(int i)
    {
        return labelStates[i] != LoadState.LOADED ? null : labelBitmaps[i];
    }

    public Bitmap getSubtitleBitmap(int i)
    {
        return labelStates[i] != LoadState.LOADED ? null : subtitleBitmaps[i];
    }

    public Bitmap getIconBitmap(int i)
    {
        return iconStates[i] != LoadState.LOADED ? null : iconBitmaps[i];
    }

    public Bitmap getXpBitmap()
    {
        return xpState != LoadState.LOADED ? null : xpBitmap;
    }

    /**
     * Falls back to 1.0 while the slot is not LOADED; the height and alpha getters do the same.
     */
    public float getLabelScale(int i)
    {
        return labelStates[i] != LoadState.LOADED ? 1.0f : labelScales[i];
    }

    public float getLabelHeight(int i)
    {
        return labelStates[i] != LoadState.LOADED ? 1.0f : labelHeights[i];
    }

    public float getLabelAlpha(int i)
    {
        return labelStates[i] != LoadState.LOADED ? 1.0f : labelAlphas[i];
    }

    /**
     * Returns the stored inputs whatever the state, so they may describe a request that is still
     * being rendered.
     */
    public String getLabel(int i)
    {
        return labels[i];
    }

    public String getSubtitle(int i)
    {
        return subtitles[i];
    }

    public int getLevel(int i)
    {
        return levels[i];
    }

    /**
     * Ordinal of the skin last requested for the slot.
     */
    public short getIconType(int i)
    {
        return (short)iconTypes[i].ordinal();
    }

    /**
     * Copies count entries, which must be at most 5 and at most the length of both arrays, or
     * System.arraycopy throws before the state changes. Unlike the other requests, this sets
     * LOADING from any state.
     */
    public void setSummary(String[] names, int[] colors, int count)
    {
        this.summaryCount = count;
        System.arraycopy(names, 0, summaryNames, 0, count);
        System.arraycopy(colors, 0, summaryColors, 0, count);
        summaryState = LoadState.LOADING;
    }

    public LoadState getSummaryState()
    {
        return this.summaryState;
    }

    public void recycleSummary()
    {
        if (summaryState == LoadState.LOADED) summaryState = LoadState.RECYCLING;
    }

    public Bitmap getSummaryBitmap()
    {
        return summaryState != LoadState.LOADED ? null : summaryBitmap;
    }
}
