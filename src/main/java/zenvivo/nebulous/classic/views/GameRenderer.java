/*
 * Draws each game frame with OpenGL ES 2.0. onSurfaceCreated builds the vertex buffers, compiles
 * the two shader programs and uploads the fixed textures. onSurfaceChanged stores the viewport
 * size and the pixel-to-clip factors. onDrawFrame copies the session state into the view's own
 * objects under the session lock, then simulates and draws everything from that copy. Positions
 * are pixels with the origin at the top left; setTransform and its variants turn them into clip
 * space through the main program's translateScale and angleDepth uniforms, and the depth passed to
 * them sets what covers what. Text, scoreboard, points and skin bitmaps come from
 * view.bitmapRenderer through an IDLE, request, LOADED hand-off, and textureUploadPending allows
 * at most one upload step per frame.
 */
package zenvivo.nebulous.classic.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import lib.engine.core.display.DisplayUnits;
import common.lib.util.math.core.NumberUtil;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.OptionsFragment;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.classic.controls.ControlMode;
import zenvivo.nebulous.classic.model.BackgroundStyle;
import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.Ball;
import zenvivo.nebulous.game.Blob;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameClient2;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.Pellet;
import zenvivo.nebulous.game.Pellet2;
import zenvivo.nebulous.game.PelletState;
import zenvivo.nebulous.game.Pickup;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.Skin;
import zenvivo.nebulous.game.Team;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.logging.AsyncLogger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.logging.Level;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The three Renderer callbacks run on the GLSurfaceView render thread, as do the private helpers
 * they call. Anything that must touch the UI, such as the error dialogs, is posted with
 * runOnUiThread instead of being shown from here.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
    /**
     * Uniform locations for the main program's four texture-coordinate modes. The vertex shader
     * tries textureRevolution first, then textureRotation, then textureZoom, then textureOffset,
     * and uses the first one that is active. Each is therefore held at its neutral value (-1, -1,
     * 1, and 0,0) when not wanted; onDrawFrame sets these values before drawing, and drawEntity
     * restores them after each animated skin.
     */
    private int textureZoomLocation;
    private int textureRotationLocation;
    private int textureOffsetLocation;
    /**
     * Locations in the star program: the per-star position attribute and the uniforms that
     * setScreenUniforms writes each frame to place the star field under the camera.
     */
    private int starPositionLocation;
    private int starScaleLocation;
    private int starAspectRatioLocation;
    private int starTranslateLocation;
    private int starDensityLocation;
    /**
     * Fan of four rim segments. Drawn as a triangle strip, its first four vertices make the
     * direction arrow: a triangle with its base on the x axis from -1 to 1 and its tip at (0, 1).
     */
    private FloatBuffer smallFanBuffer;
    private FloatBuffer smallFanTexBuffer;
    /**
     * Ten circle tessellations indexed by the level from lodForRadius; level L has (L + 1) * 8 rim
     * segments. The first array holds fixed positions shared by food, pickups, balls and bubbles.
     * The second is a writable copy that drawEntity overwrites with deformed outlines. The third
     * holds the matching texture coordinates.
     */
    private FloatBuffer[] circle_bufferLists;
    private FloatBuffer[] circle_bufferLists1;
    private FloatBuffer[] circle_bufferLists2;
    /**
     * Twenty-four rim points with no center vertex, drawn as GL_LINE_LOOP for the CTF base rings;
     * the loop closes itself, so no repeated point is needed.
     */
    private FloatBuffer circle24Buffer;
    private FloatBuffer circle24TexBuffer;
    /**
     * Unit quad made of two triangles covering -1..1 on both axes. Labels, particles, buttons and
     * HUD bitmaps use it, and setTransformFull stretches it to a half-width and half-height in
     * pixels.
     */
    private FloatBuffer rectBuffer;
    private FloatBuffer rectTexBuffer;
    /**
     * Diamond through (-1,0), (0,1), (1,0) and (0,-1), drawn as a line loop for edge markers. The
     * same buffer also feeds the texture-coordinate attribute, because these draws sample the
     * white texture, where any coordinate gives white.
     */
    private FloatBuffer crossBuffer;
    /**
     * Segment from (-1,0) to (1,0). Line draws scale it by half the wanted length and rotate it by
     * pi/2 for vertical lines.
     */
    private FloatBuffer lineBuffer;
    private FloatBuffer lineTexBuffer;
    /**
     * 300 stars stored as x, y, z triples; z lies in 2.1..4.1 and sets both parallax and point
     * size in the star shader.
     */
    private FloatBuffer starBuffer;
    /**
     * 1x1 opaque white texture. The fragment shader always multiplies a texel by vColor, so
     * binding this texture draws plain vColor.
     */
    private int whiteTexture;
    /**
     * Border width in pixels for cells and food: borderWidthFactor times the on-screen radius plus
     * baseBorderWidth, then held between minBorderWidth and maxBorderWidth. All of these except
     * the factor are converted from density-independent sizes in onSurfaceChanged.
     */
    private float minBorderWidth;
    private float baseBorderWidth;
    private float borderWidthFactor;
    /**
     * Cap on the direction arrow's size: one fiftieth of the shorter view side.
     */
    private float maxArrowSize;
    /**
     * Border and grid line widths in world units. They are set each frame from the arena size and
     * multiplied by scale before clampLineWidth.
     */
    private float borderLineWidth;
    private float gridLineBaseWidth;
    private int mainProgram;
    private int starProgram;
    /**
     * These hold the GPU's aliased line width range, read in onSurfaceChanged; clampLineWidth
     * keeps every glLineWidth value inside it.
     */
    private float minZoom;
    private float maxZoom;
    private float viewWidth;
    private float viewHeight;
    /**
     * Half the view size in pixels. Adding these to camera-relative offsets puts the camera at the
     * screen center.
     */
    private float halfWidth;
    private float halfHeight;
    /**
     * Clip-space units per pixel, 2 / height. Both axes use it, and the shader then multiplies x
     * by aspectRatio so circles stay round.
     */
    private float pixelScale;
    private int chompTexture;
    private int soccerTexture;
    /**
     * Ball textures for CTF, indexed by the owning team's typeId. onSurfaceCreated fills slots 0
     * to 3 from the nebula_red, nebula_green, nebula_blue and nebula_yellow drawables, in that
     * order.
     */
    private int[] nebulaTextures;
    private float maxBorderWidth;
    /**
     * Attribute and uniform locations in the main program, looked up once per GL context in
     * onSurfaceCreated.
     */
    private int vertexPositionLocation;
    private int texCoordLocation;
    private int textureSamplerLocation;
    private int colorLocation;
    private int aspectRatioLocation;
    private int translateScaleLocation;
    private int angleDepthLocation;
    private int textureRevolutionLocation;
    /**
     * Shared game view. Each frame reads its settings-derived state and writes the render-side
     * copy of the session into it.
     */
    final GameView view;
    /**
     * Per-room label size factors, read from bitmapRenderer when a label is uploaded. X scales the
     * label's width and Y its height relative to the size computed from the cell; Z is stored
     * alongside them.
     */
    private float[] textureScaleX;
    private float[] textureScaleY;
    private float[] textureScaleZ;
    /**
     * Per-room GL texture ids: this array holds the name label and glMaskTextureIds holds the
     * subtitle drawn beneath it. -1 means no texture, and an old id is deleted before a new one
     * replaces it.
     */
    private int[] glTextureIds;
    private int[] glMaskTextureIds;
    /**
     * Per-room skin id whose icon currently sits in labelTextureIds, or -1 when there is none.
     * drawEntity compares it with player.skin to decide whether the uploaded icon still matches.
     */
    private int[] overlayTextureIds;
    /**
     * Per-room GL texture id of the skin icon bitmap, or -1 when there is none. drawEntity deletes
     * the previous texture before replacing it.
     */
    private int[] labelTextureIds;
    // set once a bitmap has been uploaded this frame, so at most one upload happens per frame
    private boolean textureUploadPending;
    /**
     * Source arrays behind the vertex buffers, kept so that draw calls can take their vertex
     * counts from length / 2, or length / 3 for the stars.
     */
    float[] circle24Vertices;
    float[] smallFanVertices;
    float[] crossVertices;
    float[] starPositions;
    float[][] circlePointLists;
    /**
     * Float staging arrays, one per level and as long as that level's fan. drawEntity copies a
     * deformed outline into one of them before writing it to circle_bufferLists1.
     */
    float[][] circle_scratchBuffer;
    float[] rect_vertices;
    float[] lineVertices;
    float[] QuadCoord;
    float[] lineTexCoords;
    /**
     * RGBA constants in 0..1, passed straight to the vColor uniform.
     */
    float[] colorBlue;
    float[] colorGray;
    float[] colorWhite;
    float[] colorTranslucentWhite;
    /**
     * height / width, multiplied onto x in both shaders; it stays 1 until onSurfaceChanged runs.
     */
    private float aspectRatio;
    /**
     * GL texture names created in onSurfaceCreated; each is -1 until then.
     */
    private int blackHoleTexture;
    private int energyWellTexture;
    private int emptyTexture;
    private int ejectTexture;
    private int splitTexture;
    private int placeholderTexture;
    private int novaTexture;
    private int backgroundNovaTexture;
    private int particleTexture;
    /**
     * Last texture given to glBindTexture, used by bindTexture's cache. It starts at 1, but the
     * first useProgram call in onSurfaceCreated resets it to -1 before anything is bound.
     */
    private int boundTexture;
    /**
     * GLSL sources for the textured main program and the star-point program, compiled and linked
     * again on every new GL context.
     */
    private final String texturedVertexShader;
    private final String texturedFragmentShader;
    private final String starVertexShader;
    private final String starFragmentShader;
    /**
     * Program last passed to glUseProgram, so useProgram can skip repeats; -1 forces the first
     * call through.
     */
    private int currentProgram;
    /**
     * Scratch RGBA array reused by nearly every draw: it is filled, uploaded with glUniform4fv,
     * then overwritten by the next draw.
     */
    private float[] tempColor;
    /**
     * Set after the first runtime GL error, so the error dialog is posted at most once per
     * renderer while every error is still logged.
     */
    private boolean glErrorReported;
    /**
     * Points popup state: the time of the last collection, the running total shown, and whether
     * its bitmap has been uploaded and should be drawn.
     */
    private long lastCollectionTime;
    private int pendingPoints;
    private boolean pointsPopupActive;
    /**
     * True once a scoreboard bitmap has been uploaded into emptyTexture; from then on the HUD quad
     * is drawn every frame.
     */
    private boolean hudTexturePending;
    /**
     * Set when the team ids or totals copied from the session change. It is cleared only once the
     * rebuilt scoreboard bitmap has been uploaded.
     */
    private boolean teamColorsDirty;
    /**
     * Up to five scoreboard lines and their colors. They are filled while the scoreboard is
     * rebuilt and handed to bitmapRenderer.setSummary together with a count.
     */
    private String[] teamNames;
    private int[] teamColorsArray;
    /**
     * namesEnabled from the previous frame; a change forces every label to be rendered again.
     */
    private boolean lastScoreboardMode;
    long timeStampA;
    /**
     * Wall-clock time at the start of the current frame. Camera phase timing, button pulses and
     * the points popup fade all use it.
     */
    long frameTimeMillis;
    long timeStampB;
    private final boolean unusedFlag;

    /**
     * Only allocates arrays and sets sentinel values. No GL call is made here, since GL objects
     * can be created only on the render thread once onSurfaceCreated has a current context.
     */
    public GameRenderer(GameView view) {
        this.view = view;
        // Per-room arrays sized for 24 rooms. player.room indexes them, so a room id must be below
        // 24.
        textureScaleX = new float[24];
        textureScaleY = new float[24];
        textureScaleZ = new float[24];
        glTextureIds = new int[24];
        glMaskTextureIds = new int[24];
        overlayTextureIds = new int[24];
        labelTextureIds = new int[24];
        textureUploadPending = false;
        circle24Vertices = null;
        smallFanVertices = null;
        crossVertices = null;
        starPositions = null;
        circlePointLists = null;
        circle_scratchBuffer = null;
        rect_vertices = null;
        lineVertices = null;
        QuadCoord = null;
        lineTexCoords = null;
        colorBlue = new float[]{0.0f, 0.0f, 1.0f, 1.0f};
        colorGray = new float[]{0.5f, 0.5f, 0.5f, 1.0f};
        colorWhite = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        colorTranslucentWhite = new float[]{1.0f, 1.0f, 1.0f, 0.5f};
        aspectRatio = 1.0F;
        blackHoleTexture = -1;
        energyWellTexture = -1;
        emptyTexture = -1;
        ejectTexture = -1;
        splitTexture = -1;
        placeholderTexture = -1;
        novaTexture = -1;
        backgroundNovaTexture = -1;
        particleTexture = -1;
        boundTexture = 1;
        // Vertex shader: it scales vPosition by translateScale.zw, rotates it counterclockwise by
        // angleDepth.x, adds translateScale.xy, multiplies x by aspectRatio and writes
        // angleDepth.y as depth. The texture coordinate goes through the first active mode.
        // Revolution moves it by 0.1 along (cos, sin) of the angle. Rotation turns it around (0.5,
        // 0.5). Zoom scales it around the center, so textureZoom 2 maps 0.75 to 1.0. Otherwise
        // textureOffset is added.
        texturedVertexShader = "attribute vec4 vPosition;attribute vec2 texCoordIn;varying vec2 texCoordOut;uniform float aspectRatio;uniform vec4 translateScale;uniform vec2 angleDepth;uniform float textureRevolution;uniform float textureRotation;uniform float textureZoom;uniform vec2 textureOffset;void main() { float xScaled = vPosition.x * translateScale.z; float yScaled = vPosition.y * translateScale.w; float xRot = xScaled * cos(angleDepth.x) - yScaled * sin(angleDepth.x); float yRot = yScaled * cos(angleDepth.x) + xScaled * sin(angleDepth.x);  gl_Position.x = (xRot + translateScale.x) * aspectRatio;  gl_Position.y = yRot + translateScale.y;  gl_Position.z = angleDepth.y;  gl_Position.w = 1.0;  if(textureRevolution >= 0.0) {   texCoordOut.x = texCoordIn.x + 0.1 * cos(textureRevolution);   texCoordOut.y = texCoordIn.y + 0.1 * sin(textureRevolution);  }  else if(textureRotation >= 0.0) {   texCoordOut.x = (texCoordIn.x - 0.5 ) * cos(-textureRotation) - (texCoordIn.y - 0.5 ) * sin(-textureRotation) + 0.5;   texCoordOut.y = (texCoordIn.y - 0.5 ) * cos(-textureRotation) + (texCoordIn.x - 0.5 ) * sin(-textureRotation) + 0.5;  }  else if(textureZoom != 1.0) {   texCoordOut.x = (texCoordIn.x - 0.5 ) * textureZoom + 0.5;   texCoordOut.y = (texCoordIn.y - 0.5 ) * textureZoom + 0.5;  }  else {   texCoordOut = texCoordIn + textureOffset;  }}";
        // Fragment shader: the sampled texel times vColor, so vColor both tints the result and
        // sets its alpha.
        texturedFragmentShader = "precision mediump float;uniform vec4 vColor;varying lowp vec2 texCoordOut;uniform sampler2D texture;void main() {  gl_FragColor = texture2D(texture, texCoordOut) *  vColor;}";
        // Star vertex shader. Dividing by z makes far stars (z near 4.1) appear smaller and shift
        // less with the camera than near ones. Point size is (4.1 - z) * density, clamped to the
        // pointSizeMin..pointSizeMax uniforms; at density 3, a star at z 2.6 gets 4.5 pixels
        // before clamping. Depth is fixed at 0.95.
        starVertexShader = "attribute vec4 vPosition;uniform float scale;uniform vec2 translate;uniform float aspectRatio;uniform float density;uniform float pointSizeMin;uniform float pointSizeMax;void main() { float starScaleX = aspectRatio * scale / vPosition.z; float starScaleY = scale / vPosition.z; float xScaled = vPosition.x * starScaleX - (translate.x * starScaleX / scale); float yScaled = vPosition.y * starScaleY - (translate.y * starScaleY / scale);  gl_Position.x = xScaled;  gl_Position.y = yScaled;  gl_Position.z = 0.95;  gl_Position.w = 1.0;  gl_PointSize = clamp((4.1 - vPosition.z) * density, pointSizeMin, pointSizeMax);}";
        // Every star is the same opaque light gray.
        starFragmentShader = "precision mediump float;void main() {  gl_FragColor = vec4(0.8,0.8,0.8,1.0);}";
        currentProgram = -1;
        tempColor = new float[4];
        glErrorReported = false;
        lastCollectionTime = 0L;
        pendingPoints = 0;
        pointsPopupActive = false;
        hudTexturePending = false;
        teamColorsDirty = false;
        teamNames = new String[5];
        teamColorsArray = new int[5];
        lastScoreboardMode = false;
        timeStampA = 0L;
        frameTimeMillis = 0L;
        timeStampB = 0L;
        unusedFlag = false;
    }

    /**
     * Runs for each new GL context, including after an earlier one was lost. Every buffer, program
     * and texture is therefore rebuilt here, and GL ids kept from an earlier context are reset to
     * -1.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Cached for the density-based sizes used in onDrawFrame.
        view.displayMetrics = view.getResources().getDisplayMetrics();

        // smallFanVertices uses four segments; only four of its six vertices are drawn, forming
        // the arrow.
        smallFanVertices = makeCircleFan(4);
        smallFanBuffer = toFloatBuffer(smallFanVertices);
        smallFanTexBuffer = toFloatBuffer(toTexCoords(smallFanVertices));

        // 24 rim points without a center, for the CTF ring loops.
        circle24Vertices = makeCirclePoints(24);
        circle24Buffer = toFloatBuffer(circle24Vertices);
        circle24TexBuffer = toFloatBuffer(toTexCoords(circle24Vertices));

        // Ten levels of detail. Level i is a fan of (i + 1) * 8 segments, which is (i + 1) * 8 + 2
        // vertices: level 0 has 10 vertices and level 9 has 82.
        circlePointLists = new float[10][];
        circle_bufferLists = new FloatBuffer[10];
        circle_bufferLists1 = new FloatBuffer[10];
        circle_bufferLists2 = new FloatBuffer[10];
        circle_scratchBuffer = new float[10][];
        for (int i = 0; i < 10; i++) {
            circlePointLists[i] = makeCircleFan((i + 1) * 8);
            circle_bufferLists[i] = toFloatBuffer(circlePointLists[i]);
            // A second, independent fan buffer per level, so writing deformed outlines into it
            // leaves circle_bufferLists untouched for the fixed circles.
            circle_bufferLists1[i] = toFloatBuffer(makeCircleFan((i + 1) * 8));
            // Scratch array with the same float length as the level's fan.
            circle_scratchBuffer[i] = new float[circlePointLists[i].length];

            float[] texCoords = toTexCoords(circlePointLists[i]);
            circle_bufferLists2[i] = toFloatBuffer(texCoords);
        }

        // 300 random stars with x and y in -1..1 and z in 2.1..4.1, fixed for the life of this GL
        // context.
        starPositions = new float[900];
        for (int i = 0; i < 300; i++) {
            starPositions[i * 3 + 0] = view.random.nextFloat() * 2.0F - 1.0F;
            starPositions[i * 3 + 1] = view.random.nextFloat() * 2.0F - 1.0F;
            starPositions[i * 3 + 2] = view.random.nextFloat() * 2.0F + 2.1F;
        }

        starBuffer = toFloatBuffer(starPositions);

        // Diamond vertices for the marker line loop.
        crossVertices = new float[]{-1, 0, 0, 1, 1, 0, 0, -1};
        crossBuffer = toFloatBuffer(crossVertices);

        // Two triangles: (-1,-1),(1,-1),(1,1) and (-1,-1),(1,1),(-1,1).
        rect_vertices = new float[]{-1, -1, 1, -1, 1, 1, -1, -1, 1, 1, -1, 1};
        rectBuffer = toFloatBuffer(rect_vertices);
        // Texture coordinates for the quad, with v flipped. The vertex at y = 1 gets v = 0, the
        // first row of the uploaded bitmap, so bitmaps appear upright.
        QuadCoord = new float[]{0, 1, 1, 1, 1, 0, 0, 1, 1, 0, 0, 0};
        rectTexBuffer = toFloatBuffer(QuadCoord);

        lineVertices = new float[]{-1, 0, 1, 0};
        lineBuffer = toFloatBuffer(lineVertices);
        lineTexCoords = new float[]{0, 0, 1, 0};
        lineTexBuffer = toFloatBuffer(lineTexCoords);

        // Label state belongs to a GL context. The texture ids are forgotten, the cleared
        // primaryText forces each label to be rebuilt, and the size factors restart at 1.
        for (int i = 0; i < 24; i++) {
            glTextureIds[i] = -1;
            glMaskTextureIds[i] = -1;
            // a new GL context (after a pause) has lost the labels: the cleared text makes them load again
            view.playerRenderers[i].primaryText = "";
            textureScaleX[i] = 1.0F;
            textureScaleY[i] = 1.0F;
        }

        // Main textured program. A link failure is logged and shown in a dialog posted to the UI
        // thread, and setup still continues.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, texturedVertexShader);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, texturedFragmentShader);
        mainProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mainProgram, vertexShader);
        GLES20.glAttachShader(mainProgram, fragmentShader);
        GLES20.glLinkProgram(mainProgram);
        // The same array is reused for the star program's link status.
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(mainProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(mainProgram);
            AsyncLogger.log(Level.SEVERE, log);
            ((Activity) view.getContext()).runOnUiThread(new StartupErrorDialogOne(this, log));
        }

        int starVertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, starVertexShader);
        int starFragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, starFragmentShader);
        starProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(starProgram, starVertexShaderId);
        GLES20.glAttachShader(starProgram, starFragmentShaderId);
        GLES20.glLinkProgram(starProgram);
        GLES20.glGetProgramiv(starProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(starProgram);
            AsyncLogger.log(Level.SEVERE, log);
            ((Activity) view.getContext()).runOnUiThread(new StartupErrorDialogTwo(this, log));
        }

        // Selecting the program first also resets boundTexture to -1, so the first bindTexture
        // below really calls glBindTexture.
        useProgram(mainProgram);
        // Each fixed texture follows the same steps. Create a name, and decode the drawable with
        // inScaled false so density scaling does not resize it. Bind it, set linear filtering and
        // edge clamping, and upload it. Finally recycle the Bitmap, since GL keeps its own copy of
        // the pixels.
        int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.black_hole_3, options);
        bindTexture(textureHandle[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        blackHoleTexture = textureHandle[0];

        int[] energyWellTextureId = new int[1];
        GLES20.glGenTextures(1, energyWellTextureId, 0);
        BitmapFactory.Options energyWellOptions = new BitmapFactory.Options();
        energyWellOptions.inScaled = false;
        energyWellOptions.inSampleSize = 1;
        Bitmap energyWellBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.energy_well, energyWellOptions);
        bindTexture(energyWellTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, energyWellBitmap, 0);
        energyWellBitmap.recycle();
        energyWellTexture = energyWellTextureId[0];

        nebulaTextures = new int[4];

        // The nebula textures fill nebulaTextures slots 0 to 3 in the order red, green, blue,
        // yellow.
        int[] nebulaRedTextureId = new int[1];
        GLES20.glGenTextures(1, nebulaRedTextureId, 0);
        BitmapFactory.Options nebulaRedOptions = new BitmapFactory.Options();
        nebulaRedOptions.inScaled = false;
        nebulaRedOptions.inSampleSize = 1;
        Bitmap nebulaRedBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.nebula_red, nebulaRedOptions);
        bindTexture(nebulaRedTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, nebulaRedBitmap, 0);
        nebulaRedBitmap.recycle();
        nebulaTextures[0] = nebulaRedTextureId[0];

        int[] nebulaGreenTextureId = new int[1];
        GLES20.glGenTextures(1, nebulaGreenTextureId, 0);
        BitmapFactory.Options nebulaGreenOptions = new BitmapFactory.Options();
        nebulaGreenOptions.inScaled = false;
        nebulaGreenOptions.inSampleSize = 1;
        Bitmap nebulaGreenBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.nebula_green, nebulaGreenOptions);
        bindTexture(nebulaGreenTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, nebulaGreenBitmap, 0);
        nebulaGreenBitmap.recycle();
        nebulaTextures[1] = nebulaGreenTextureId[0];

        int[] nebulaBlueTextureId = new int[1];
        GLES20.glGenTextures(1, nebulaBlueTextureId, 0);
        BitmapFactory.Options nebulaBlueOptions = new BitmapFactory.Options();
        nebulaBlueOptions.inScaled = false;
        nebulaBlueOptions.inSampleSize = 1;
        Bitmap nebulaBlueBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.nebula_blue, nebulaBlueOptions);
        bindTexture(nebulaBlueTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, nebulaBlueBitmap, 0);
        nebulaBlueBitmap.recycle();
        nebulaTextures[2] = nebulaBlueTextureId[0];

        int[] nebulaYellowTextureId = new int[1];
        GLES20.glGenTextures(1, nebulaYellowTextureId, 0);
        BitmapFactory.Options nebulaYellowOptions = new BitmapFactory.Options();
        nebulaYellowOptions.inScaled = false;
        nebulaYellowOptions.inSampleSize = 1;
        Bitmap nebulaYellowBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.nebula_yellow, nebulaYellowOptions);
        bindTexture(nebulaYellowTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, nebulaYellowBitmap, 0);
        nebulaYellowBitmap.recycle();
        nebulaTextures[3] = nebulaYellowTextureId[0];

        int[] particleTextureId = new int[1];
        GLES20.glGenTextures(1, particleTextureId, 0);
        BitmapFactory.Options particleOptions = new BitmapFactory.Options();
        particleOptions.inScaled = false;
        particleOptions.inSampleSize = 1;
        Bitmap particleBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.particle, particleOptions);
        bindTexture(particleTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, particleBitmap, 0);
        particleBitmap.recycle();
        particleTexture = particleTextureId[0];

        int[] novaTextureId = new int[1];
        GLES20.glGenTextures(1, novaTextureId, 0);
        BitmapFactory.Options novaOptions = new BitmapFactory.Options();
        novaOptions.inScaled = false;
        novaOptions.inSampleSize = 1;
        Bitmap novaBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.nova, novaOptions);
        bindTexture(novaTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, novaBitmap, 0);
        novaBitmap.recycle();
        novaTexture = novaTextureId[0];

        int[] backgroundNovaTextureId = new int[1];
        GLES20.glGenTextures(1, backgroundNovaTextureId, 0);
        BitmapFactory.Options backgroundNovaOptions = new BitmapFactory.Options();
        backgroundNovaOptions.inScaled = false;
        backgroundNovaOptions.inSampleSize = 1;
        Bitmap backgroundNovaBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.background_nova, backgroundNovaOptions);
        bindTexture(backgroundNovaTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backgroundNovaBitmap, 0);
        backgroundNovaBitmap.recycle();
        backgroundNovaTexture = backgroundNovaTextureId[0];

        int[] soccerTextureId = new int[1];
        GLES20.glGenTextures(1, soccerTextureId, 0);
        BitmapFactory.Options soccerOptions = new BitmapFactory.Options();
        soccerOptions.inScaled = false;
        soccerOptions.inSampleSize = 1;
        Bitmap soccerBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.misc_soccer, soccerOptions);
        bindTexture(soccerTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, soccerBitmap, 0);
        soccerBitmap.recycle();
        soccerTexture = soccerTextureId[0];

        int[] chompTextureId = new int[1];
        GLES20.glGenTextures(1, chompTextureId, 0);
        BitmapFactory.Options chompOptions = new BitmapFactory.Options();
        chompOptions.inScaled = false;
        chompOptions.inSampleSize = 1;
        Bitmap chompBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.misc_chomp_2, chompOptions);
        bindTexture(chompTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, chompBitmap, 0);
        chompBitmap.recycle();
        chompTexture = chompTextureId[0];

        int[] ejectTextureId = new int[1];
        GLES20.glGenTextures(1, ejectTextureId, 0);
        BitmapFactory.Options ejectOptions = new BitmapFactory.Options();
        ejectOptions.inScaled = false;
        ejectOptions.inSampleSize = 1;
        Bitmap ejectBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.eject2, ejectOptions);
        bindTexture(ejectTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, ejectBitmap, 0);
        ejectBitmap.recycle();
        ejectTexture = ejectTextureId[0];

        int[] splitTextureId = new int[1];
        GLES20.glGenTextures(1, splitTextureId, 0);
        BitmapFactory.Options splitOptions = new BitmapFactory.Options();
        splitOptions.inScaled = false;
        splitOptions.inSampleSize = 1;
        Bitmap splitBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.split2, splitOptions);
        bindTexture(splitTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, splitBitmap, 0);
        splitBitmap.recycle();
        splitTexture = splitTextureId[0];

        // Created with parameters but no image. The points popup bitmap is uploaded into it later,
        // and the parameters set here stay with the texture object.
        int[] placeholderTextureId = new int[1];
        GLES20.glGenTextures(1, placeholderTextureId, 0);

        bindTexture(placeholderTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        placeholderTexture = placeholderTextureId[0];

        // Also left without an image here; onDrawFrame uploads the scoreboard summary bitmap into
        // it.
        int[] emptyTextureId = new int[1];
        GLES20.glGenTextures(1, emptyTextureId, 0);

        bindTexture(emptyTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        emptyTexture = emptyTextureId[0];

        // Skin icon ids from an earlier context are no longer valid. Both arrays restart at -1,
        // which makes drawEntity request the icons again.
        for (int i = 0; i < 24; i++) {
            overlayTextureIds[i] = -1;
            labelTextureIds[i] = -1;
        }

        // eraseColor(-1) fills the single pixel with 0xFFFFFFFF, opaque white.
        Bitmap whiteBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        whiteBitmap.eraseColor(-1);

        // The array is reused, but emptyTexture has already copied its id, so this fresh name
        // belongs only to whiteTexture.
        GLES20.glGenTextures(1, emptyTextureId, 0);
        bindTexture(emptyTextureId[0]);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, whiteBitmap, 0);
        whiteTexture = emptyTextureId[0];
        whiteBitmap.recycle();

        // Looked up after both links. A name that is not active in the linked program gives -1,
        // and GL silently ignores uniform writes to location -1.
        vertexPositionLocation = GLES20.glGetAttribLocation(mainProgram, "vPosition");
        texCoordLocation = GLES20.glGetAttribLocation(mainProgram, "texCoordIn");
        textureSamplerLocation = GLES20.glGetUniformLocation(mainProgram, "texture");
        colorLocation = GLES20.glGetUniformLocation(mainProgram, "vColor");
        aspectRatioLocation = GLES20.glGetUniformLocation(mainProgram, "aspectRatio");
        translateScaleLocation = GLES20.glGetUniformLocation(mainProgram, "translateScale");
        angleDepthLocation = GLES20.glGetUniformLocation(mainProgram, "angleDepth");
        textureRevolutionLocation = GLES20.glGetUniformLocation(mainProgram, "textureRevolution");
        textureZoomLocation = GLES20.glGetUniformLocation(mainProgram, "textureZoom");
        textureRotationLocation = GLES20.glGetUniformLocation(mainProgram, "textureRotation");
        textureOffsetLocation = GLES20.glGetUniformLocation(mainProgram, "textureOffset");
        starPositionLocation = GLES20.glGetAttribLocation(starProgram, "vPosition");
        starScaleLocation = GLES20.glGetUniformLocation(starProgram, "scale");
        starAspectRatioLocation = GLES20.glGetUniformLocation(starProgram, "aspectRatio");
        starTranslateLocation = GLES20.glGetUniformLocation(starProgram, "translate");
        starDensityLocation = GLES20.glGetUniformLocation(starProgram, "density");

        // The device's aliased point size range bounds gl_PointSize in the star shader. Uniform
        // values stay with their program, so writing them once per context is enough; the main
        // program is reselected afterwards.
        int pointSizeMinLoc = GLES20.glGetUniformLocation(starProgram, "pointSizeMin");
        int pointSizeMaxLoc = GLES20.glGetUniformLocation(starProgram, "pointSizeMax");
        float[] pointSizeRange = new float[]{1.0F, 1.0F};
        GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, pointSizeRange, 0);
        useProgram(starProgram);
        GLES20.glUniform1f(pointSizeMinLoc, pointSizeRange[0]);
        GLES20.glUniform1f(pointSizeMaxLoc, pointSizeRange[1]);
        useProgram(mainProgram);

        // Any error left over from setup is logged and reported in a dialog on the UI thread.
        int glError = GLES20.glGetError();
        if (glError != 0) {
            AsyncLogger.log(Level.SEVERE, "STARTUP 6 OGL ERROR: " + glError);
            ((Activity) view.getContext()).runOnUiThread(new StartupErrorDialogSix(this, glError));
        }
        // Started last, once every texture that its bitmaps are uploaded into has been created.
        view.bitmapRenderer.start();
    }

    // center vertex followed by pointCount + 1 rim vertices, for drawing as a triangle fan
    private float[] makeCircleFan(int pointCount) {
        // Example: pointCount 8 gives vertexCount 10 and 20 floats. The loop writes rim points for
        // i = 0..8, and i = 8 at angle 2 pi lands back on (1, 0) up to float rounding, closing the
        // fan without a wrap-around index.
        int vertexCount = pointCount * 1 + 2;
        float[] vertices = new float[2 * vertexCount];
        vertices[0] = 0.0F;
        vertices[1] = 0.0F;
        for (int i = 0; i <= pointCount; i++) {
            double angle = 2.0 * Math.PI * i / pointCount;
            float x = (float) Math.cos(angle);
            float y = (float) Math.sin(angle);
            int index = 2 * (1 + 1 * i);
            vertices[(index + 0)] = x;
            vertices[(index + 1)] = y;
        }
        return vertices;
    }

    private float[] makeCirclePoints(int count) {
        // count points evenly spaced on the unit circle, with no center and no repeated first
        // point, for GL_LINE_LOOP, which closes the shape itself.
        float[] points = new float[2 * count];
        for (int i = 0; i < count; i++) {
            double angle = 2.0 * Math.PI * i / count;
            float x = (float) Math.cos(angle);
            float y = (float) Math.sin(angle);
            int index = 2 * i;
            points[(index + 0)] = x;
            points[(index + 1)] = y;
        }
        return points;
    }

    private float[] toTexCoords(float[] buffer) {
        // Same length as the input; (length / 2) * 2 only drops an odd trailing float.
        float[] texCoords = new float[(buffer.length / 2) * 2];
        for (int j = 0, itemsProcessed = 0; j < buffer.length; j += 2, itemsProcessed += 2) {
            // Maps -1..1 to 0..1 with v flipped. The center (0,0) gives (0.5, 0.5), rim point
            // (1,0) gives (1, 0.5) and (0,1) gives (0.5, 0), matching the upright orientation of
            // QuadCoord.
            float u = (buffer[j] + 1.0F) / 2.0F;
            float v = 1.0F - (buffer[(j + 1)] + 1.0F) / 2.0F;

            texCoords[itemsProcessed] = u;
            texCoords[itemsProcessed + 1] = v;
        }

        return texCoords;
    }

    private FloatBuffer toFloatBuffer(float[] buffer) {
        // glVertexAttribPointer with a client-side buffer needs a direct buffer in native byte
        // order; the size is 4 bytes per float.
        ByteBuffer reusableBuffer = ByteBuffer.allocateDirect(buffer.length * 4);
        reusableBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer processedBuffer = reusableBuffer.asFloatBuffer();
        // put leaves the position at the end, and GL reads from the buffer's current position, so
        // the position is rewound to 0 before the buffer is returned.
        processedBuffer.put(buffer);
        ((Buffer) processedBuffer).position(0);
        return processedBuffer;
    }

    private int compileShader(int type, String shaderCode) {
        // Compiles and returns the shader handle whatever the outcome. The info log is written
        // only when glGetError reports an error after the compile call; the caller checks the link
        // status.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int error = GLES20.glGetError();
        if (error != 0) {
            AsyncLogger.log(Level.SEVERE, GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Runs after onSurfaceCreated and on every size change. All pixel-to-clip conversions depend
     * on the values stored here.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        GLES20.glViewport(0, 0, width, height);

        // Example: a 1920 x 1080 landscape view gives aspectRatio 0.5625 and pixelScale about
        // 0.00185. Pixel x 1920 becomes (1920 - 960) * 0.00185 = 1.78, and after the shader
        // multiplies it by 0.5625 it becomes clip x 1.0, the right edge.
        aspectRatio = (float) height / width;

        viewWidth = width;
        viewHeight = height;

        pixelScale = 2.0F / height;
        halfWidth = viewWidth / 2.0F;
        halfHeight = viewHeight / 2.0F;

        // Shorter side of the view. The world-to-pixel scale and several sizes derive from it.
        float viewScale = Math.min(viewWidth, viewHeight);

        float[] lineWidthRange = new float[2];
        GLES20.glGetFloatv(GLES20.GL_ALIASED_LINE_WIDTH_RANGE, lineWidthRange, 0);
        minZoom = lineWidthRange[0];
        maxZoom = lineWidthRange[1];

        // Border width limits converted from density-independent units by DisplayUnits.toPixels.
        // The border grows by 0.025 pixels per pixel of radius from a 0.5-unit base and stays
        // between 0.5 and 1.5 units.
        maxBorderWidth = DisplayUnits.toPixels(1.5F, view.getContext());
        minBorderWidth = DisplayUnits.toPixels(0.5F, view.getContext());
        baseBorderWidth = DisplayUnits.toPixels(0.5F, view.getContext());
        borderWidthFactor = 0.025F;
        maxArrowSize = viewScale / 50.0F;

        // The controller may not exist yet; onDrawFrame resends the size whenever the controller's
        // stored size differs.
        if (view.gameController != null) {
            view.gameController.setViewSize(viewWidth, viewHeight);
        }
    }

    private void setTransform(float x, float y, float size, float depth) {
        // Uniform scale on both axes, with no rotation.
        setTransformWithAngle(x, y, size, 0.0f, depth);
    }

    private void setTransformWithAngle(float x, float y, float size, float angle, float depth) {
        // Pixel coordinates have their origin at the top left with y pointing down; subtracting
        // the half size and negating y moves them into clip space centered on the view. Example on
        // a view 1080 pixels high: y 0 gives (0 + 540) * 2 / 1080 = 1.0, the top edge. size is a
        // radius in pixels, because the unit shapes span -1..1. depth goes to gl_Position.z, and
        // with GL_LEQUAL a smaller depth wins.
        GLES20.glUniform4f(translateScaleLocation, (x - halfWidth) * pixelScale, (-y + halfHeight) * pixelScale, pixelScale * size, pixelScale * size);
        GLES20.glUniform2f(angleDepthLocation, angle, depth);
    }

    private void setTransformFull(float x, float y, float scaleX, float scaleY, float angle, float depth) {
        // Separate x and y scales for non-square quads such as labels and buttons; scaleX and
        // scaleY are half-sizes in pixels.
        GLES20.glUniform4f(translateScaleLocation, (x - halfWidth) * pixelScale, (-y + halfHeight) * pixelScale, pixelScale * scaleX, pixelScale * scaleY);
        GLES20.glUniform2f(angleDepthLocation, angle, depth);
    }

    private void setScreenUniforms(float centerX, float centerY, float viewSize) {
        // Feeds the star shader. viewSize is the arena size and view.worldSize the visible world
        // span, so scale grows as the camera zooms in. Example: arena 600 and worldSize 150 give
        // scale 8. A camera at (450, 300) then gives translate ((450 - 300) * 8 / 600, 0) = (2, 0)
        // and a scale uniform of 4.
        float scale = viewSize * 2.0F / view.worldSize;
        GLES20.glUniform2f(starTranslateLocation, (centerX - viewSize / 2.0F) * scale / viewSize, (centerY - viewSize / 2.0F) * scale / viewSize);
        GLES20.glUniform1f(starScaleLocation, scale / 2.0F);
        GLES20.glUniform1f(starAspectRatioLocation, aspectRatio);
        GLES20.glUniform1f(starDensityLocation, view.displayMetrics.density);
    }

    /**
     * Per-frame work, in order. Read the settings, copy the session state under stateLock, and run
     * the camera animation and the outline simulation. Then draw the opaque cells, markers,
     * borders, food and pickups, particles, the background, translucent cells, labels, balls,
     * bubbles and the HUD. Later blocks rely on GL state left by earlier ones (blending, depth
     * mask, attribute pointers), so reordering them needs care.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // Cleared first, so at most one bitmap upload step happens in this frame.
        textureUploadPending = false;
        // Without settings, nothing is cleared or drawn this frame.
        if (Settings.instance == null) {
            return;
        }
        useProgram(mainProgram);
        // Resends the view size if the controller was created after onSurfaceChanged or holds an
        // old size.
        if ((view.gameController != null) && ((viewWidth != view.gameController.viewWidth) || (viewHeight != view.gameController.viewHeight))) {
            view.gameController.setViewSize(viewWidth, viewHeight);
        }

        view.frameCount++;
        frameTimeMillis = System.currentTimeMillis();
        boolean specialEffectsEnabled = Settings.instance.specialEffectsEnabled;
        boolean avatarsEnabled = Settings.instance.avatarsEnabled;
        boolean mushinessEnabled = Settings.instance.mushinessEnabled;
        boolean bordersEnabled = Settings.instance.bordersEnabled;
        boolean namesEnabled = Settings.instance.namesEnabled;
        view.colorBlindMode = Settings.instance.colorBlind;

        // When the level or clan display changes, or names are toggled, every emitter's comboCount
        // is set to -1. The label check below compares comboCount with each player's level, so
        // those labels are rendered again.
        if ((view.bitmapRenderer.showSubtitle != Settings.instance.showLevels) || (view.bitmapRenderer.showLabel != Settings.instance.showClanNames) || (namesEnabled != lastScoreboardMode)) {
            view.bitmapRenderer.showSubtitle = Settings.instance.showLevels;
            view.bitmapRenderer.showLabel = Settings.instance.showClanNames;

            for (SparkEmitter emitter : view.playerRenderers) {
                emitter.comboCount = -1;
            }
        }

        ControlMode controlMode = Settings.instance.controlMode;
        String loginTicket = Settings.instance.loginTicket;
        BackgroundStyle background = Settings.instance.theme;
        GameClient client = Settings.instance.client;

        // Themes not listed here leave the previous clear color in place.
        switch (background) {
            case GRID_DARK:
            case NONE:
            case SPACE_DARK:
                GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                break;
            case GRID_WHITE:
                GLES20.glClearColor(0.9F, 0.9F, 0.88F, 1.0F);
                break;
            default:
                break;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // With no client, no session or players, or a connection state other than the three
        // in-game ones, the frame is only cleared and both attribute arrays are left disabled.
        if (client == null) {
            GLES20.glDisableVertexAttribArray(vertexPositionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            return;
        } else {
            ConnectionState connectionState = client.getConnectionState();
            GameClient2 session = client.session;

            if ((session == null) || (session.players == null) || ((connectionState != ConnectionState.CONNECTED_GAME) && (connectionState != ConnectionState.JOINING_GAME) && (connectionState != ConnectionState.JOINED_GAME))) {
                GLES20.glDisableVertexAttribArray(vertexPositionLocation);
                GLES20.glDisableVertexAttribArray(texCoordLocation);
                return;
            } else {

                float viewScale = Math.min(viewWidth, viewHeight);
                // Everything up to the finally block copies session state into the view's own
                // objects. The rest of the frame can then read them without holding the lock while
                // other code updates the session.
                session.stateLock.lock();
                float arenaSize = session.size;
                MapSize mapSize = session.mapSize;
                try {
                    // The render-side players array is rebuilt with placeholder players whenever
                    // the session's maxPlayers differs from its length.
                    if (session.maxPlayers != view.players.length) {
                        view.players = new Player[session.maxPlayers];
                        for (int i = 0; i < view.players.length; i++) {
                            view.players[i] = new Player(0, 0, 0, 0, "", 0.0F, 0.0F, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "");
                        }
                    }

                    // These two flags later decide whether the first and second buttons are drawn.
                    view.initialized = session.localPlayer.hasBigCell();
                    view.ready = session.localPlayer.canSplit();

                    // View radius. While the local player has no cells, no positive lerpScale, and
                    // a respawnTimer other than 0 and -1, the previous worldSize is kept, except
                    // that a timer at or below 0 shows the whole arena. In every other case the
                    // local player's computeViewRadius sets it.
                    if ((session.localPlayer.cellCount <= 0) && (!(session.localPlayer.lerpScale > 0.0F)) && (session.respawnTimer != 0.0F) && (session.respawnTimer != -1.0F)) {
                        if (session.respawnTimer <= 0.0F) {
                            view.worldSize = arenaSize;
                        }
                    } else {
                        view.worldSize = session.localPlayer.computeViewRadius(arenaSize);
                    }
                    view.gameMode = session.gameMode;
                    view.countdown = session.getTimeLimit();
                    view.respawnTimer = session.respawnTimer;
                    view.lastUpdate = session.lastStatsTime;
                    view.lastRender = session.lastCameraTime;
                    // Field-by-field copy of each session player. team becomes the render-side
                    // Team from view.teamInfos with the same typeId, or null.
                    for (int i = 0; i < session.maxPlayers; i++) {
                        view.players[i].room = session.players[i].room;
                        view.players[i].stateFlags = session.players[i].stateFlags;
                        view.players[i].color = session.players[i].color;
                        view.players[i].outlineColor = session.players[i].outlineColor;
                        view.players[i].cellCount = session.players[i].cellCount;
                        view.players[i].x = session.players[i].x;
                        view.players[i].y = session.players[i].y;
                        view.players[i].oldX = session.players[i].oldX;
                        view.players[i].oldY = session.players[i].oldY;
                        view.players[i].name = session.players[i].name;
                        view.players[i].skinName = session.players[i].skinName;
                        view.players[i].totals.xp = session.players[i].totals.xp;
                        view.players[i].skin = session.players[i].skin;
                        view.players[i].score = session.players[i].score;
                        view.players[i].lerpScale = session.players[i].lerpScale;
                        view.players[i].moveY = session.players[i].moveY;
                        view.players[i].prevY = session.players[i].prevY;
                        view.players[i].prevX = session.players[i].prevX;
                        view.players[i].moveX = session.players[i].moveX;
                        if (session.players[i].team != null) {
                            view.players[i].team = view.teamInfos[session.players[i].team.typeId];
                        } else {
                            view.players[i].team = null;
                        }
                        view.players[i].zoomX = session.players[i].zoomX;

                        // Eight cell slots per player. The stopped state is carried over through
                        // stop() and resume() rather than as a field.
                        for (int cellSlot = 0; cellSlot < 8; cellSlot++) {
                            view.players[i].cells[cellSlot].typeId = session.players[i].cells[cellSlot].typeId;
                            view.players[i].cells[cellSlot].speedBoost = session.players[i].cells[cellSlot].speedBoost;
                            view.players[i].cells[cellSlot].oldX = session.players[i].cells[cellSlot].oldX;
                            view.players[i].cells[cellSlot].oldY = session.players[i].cells[cellSlot].oldY;
                            view.players[i].cells[cellSlot].radius = session.players[i].cells[cellSlot].radius;
                            view.players[i].cells[cellSlot].radius3 = session.players[i].cells[cellSlot].radius3;
                            if (session.players[i].cells[cellSlot].isStopped()) {
                                view.players[i].cells[cellSlot].stop();
                            } else {
                                view.players[i].cells[cellSlot].resume();
                            }
                        }
                    }
                    // Render-side bubbles beyond the session's zone count keep velocityY 0, and
                    // every bubble pass skips entries whose velocityY is not positive.
                    for (int i = 0; i < view.bubbles.length; i++) {
                        view.bubbles[i].velocityY = 0.0F;
                    }
                    for (int i = 0; i < session.zones.length; i++) {
                        view.bubbles[i].colorId = session.zones[i].colorId;
                        view.bubbles[i].velocityY = session.zones[i].velocityY;
                        view.bubbles[i].size = session.zones[i].size;
                        view.bubbles[i].oldX = session.zones[i].oldX;
                        view.bubbles[i].oldY = session.zones[i].oldY;
                        view.bubbles[i].eaten = session.zones[i].eaten;
                        view.bubbles[i].velocityX = session.zones[i].velocityX;
                        view.bubbles[i].flagged = session.zones[i].flagged;
                    }

                    // Fixed counts of 46 food entries and 504 pickups, so view.food, view.pellets
                    // and the session arrays must have at least these lengths.
                    for (int i = 0; i < 46; i++) {
                        view.food[i].state = session.slots[i].state;
                        view.food[i].oldX = session.slots[i].oldX;
                        view.food[i].oldY = session.slots[i].oldY;
                        view.food[i].radius = session.slots[i].radius;
                        view.food[i].bonus = session.slots[i].bonus;
                        view.food[i].lifetime = session.slots[i].lifetime;
                    }
                    for (int i = 0; i < 504; i++) {
                        view.pellets[i].kind = session.objects[i].kind;
                        view.pellets[i].alpha = session.objects[i].alpha;
                        view.pellets[i].x = session.objects[i].x;
                        view.pellets[i].y = session.objects[i].y;
                        view.pellets[i].visible = session.objects[i].visible;
                    }
                    // Unused team entries are parked at -LARGE_SIZE on both axes, far outside the
                    // arena, before the live ones are copied over them.
                    for (int i = 0; i < view.teamInfos.length; i++) {
                        view.teamInfos[i].x = -AbstractGameServer.LARGE_SIZE;
                        view.teamInfos[i].y = -AbstractGameServer.LARGE_SIZE;
                    }
                    view.teamCount = session.teams.length;
                    for (int i = 0; i < view.teamCount; i++) {
                        view.teamInfos[i].x = session.teams[i].x;
                        view.teamInfos[i].y = session.teams[i].y;
                    }
                    view.neutralTeam.x = session.neutralTeam.x;
                    view.neutralTeam.y = session.neutralTeam.y;
                    // CTF and SOCCER balls are all parked first, then the live ones are copied. In
                    // CTF a ball's board is its owning team; in SOCCER it is always the neutral
                    // team.
                    if ((view.gameMode == GameMode.CTF) || (view.gameMode == GameMode.SOCCER)) {
                        for (int i = 0; i < view.teams.length; i++) {
                            view.teams[i].oldX = -AbstractGameServer.LARGE_SIZE;
                            view.teams[i].oldY = -AbstractGameServer.LARGE_SIZE;
                        }
                        for (int i = 0; i < session.squads.length; i++) {
                            view.teams[i].oldX = session.squads[i].oldX;
                            view.teams[i].oldY = session.squads[i].oldY;

                            if (view.gameMode == GameMode.CTF) {
                                view.teams[i].board = view.teamInfos[session.squads[i].board.typeId];
                            } else {
                                view.teams[i].board = view.neutralTeam;
                            }
                        }
                    }

                    // teamColorsDirty is raised when any of the five ids or totals differs from
                    // last frame. The values are copied either way, and the flag stays set until
                    // the scoreboard is uploaded again.
                    for (int i = 0; i < 5; i++) {
                        if ((!teamColorsDirty) && (view.teamCounts[i] != session.teamIds[i])) {
                            teamColorsDirty = true;
                        }
                        view.teamCounts[i] = session.teamIds[i];
                    }
                    for (int i = 0; i < 5; i++) {
                        if ((!teamColorsDirty) && (view.teamTotals[i] != session.teamScores[i])) {
                            teamColorsDirty = true;
                        }
                        view.teamTotals[i] = session.teamScores[i];
                    }

                    // Winner camera target and zoom, per mode. In SOCCER the countdown picks the
                    // target: at or below -20 team 1, at or below -10 team 0, at or below 0 the
                    // arena center through emptyPlayer, and above 0 none. TEAMS_TIME always
                    // centers. Otherwise a teamLeader of 0 or more selects the leading team base
                    // in CTF (zoom 150), or the leading player in FFA_TIME and SURVIVAL, zoomed to
                    // that player's view radius.
                    if (view.gameMode == GameMode.SOCCER) {
                        if (view.countdown <= -20) {
                            view.target = view.teamInfos[1];
                            view.targetZoom = 200.0F;
                        } else if (view.countdown <= -10) {
                            view.target = view.teamInfos[0];
                            view.targetZoom = 200.0F;
                        } else if (view.countdown <= 0) {
                            view.target = view.emptyPlayer;
                            view.targetZoom = arenaSize;
                        } else {
                            view.target = null;
                            view.targetZoom = arenaSize;
                        }
                    } else if (view.gameMode == GameMode.TEAMS_TIME) {
                        view.target = view.emptyPlayer;
                        view.targetZoom = arenaSize;
                    } else if (session.teamLeader >= 0) {
                        if (view.gameMode == GameMode.CTF) {
                            if (session.teamLeader < view.teamCount) {
                                view.target = view.teamInfos[session.teamLeader];
                                view.targetZoom = 150.0F;
                            } else {
                                view.targetZoom = arenaSize;
                                view.target = null;
                            }
                        } else if (view.gameMode == GameMode.FFA_TIME) {
                            view.target = view.players[session.teamLeader];
                            view.targetZoom = view.players[session.teamLeader].computeViewRadius(arenaSize);
                        } else if (view.gameMode == GameMode.SURVIVAL) {
                            view.target = view.players[session.teamLeader];
                            view.targetZoom = view.players[session.teamLeader].computeViewRadius(arenaSize);
                        }
                    } else {
                        view.targetZoom = arenaSize;
                        view.target = null;
                    }

                    // The camera follows the local player's render copy; without a room it follows
                    // emptyPlayer at the arena center.
                    if ((session.localPlayer != null) && (session.localPlayer.room >= 0)) {
                        view.player = view.players[session.localPlayer.room];
                    } else {
                        view.emptyPlayer.x = arenaSize / 2.0F;
                        view.emptyPlayer.y = arenaSize / 2.0F;
                        view.emptyPlayer.oldX = arenaSize / 2.0F;
                        view.emptyPlayer.oldY = arenaSize / 2.0F;
                        view.player = view.emptyPlayer;
                    }
                } finally {
                    session.stateLock.unlock();
                }

                // Once the target is chosen, SOCCER's shifted countdown values are moved back by
                // 20 or 10, so the camera phases below see the same range. Example: -22 becomes
                // -2, which falls in the sitting-at-winner phase.
                if (view.countdown <= -20) {
                    view.countdown += 20;
                } else if (view.countdown <= -10) {
                    view.countdown += 10;
                }

                // emptyPlayer is re-centered every frame, outside the lock, because the camera
                // animation may have written to it through view.player.
                view.emptyPlayer.x = arenaSize / 2.0F;
                view.emptyPlayer.y = arenaSize / 2.0F;
                view.emptyPlayer.oldX = arenaSize / 2.0F;
                view.emptyPlayer.oldY = arenaSize / 2.0F;

                // Border lines are a thousandth of the arena in world units and grid lines a
                // 2500th, for example 6 and 2.4 units in a 6000-unit arena, before scaling to
                // pixels.
                borderLineWidth = arenaSize / 1000.0F;
                gridLineBaseWidth = arenaSize / 2500.0F;

                // camera animation towards the round winner
                if (view.target != null) {
                    // Seconds since the previous frame, accumulated into view.elapsed, which
                    // restarts at 0 on each phase change. At countdown 0, NumberUtil.lerp gets
                    // elapsed with the player position and the target. From -1 down to above -3,
                    // the camera is set on the target. At -3 or below, lerp gets elapsed / 2 with
                    // the target and the arena center. The player's oldX and oldY are overwritten,
                    // so every later draw uses the animated camera.
                    float elapsedSeconds = (frameTimeMillis - view.lastFrameTime) / 1000.0F;
                    if (view.countdown <= -3) {
                        if (view.viewState != WinnerZoomPhase.ZOOMING_OUT) {
                            view.elapsed = 0.0F;
                            view.viewState = WinnerZoomPhase.ZOOMING_OUT;
                        }
                        view.player.oldX = NumberUtil.lerp(view.elapsed / 2.0F, view.target.x, arenaSize / 2.0F);
                        view.player.oldY = NumberUtil.lerp(view.elapsed / 2.0F, view.target.y, arenaSize / 2.0F);
                        view.worldSize = NumberUtil.lerp(view.elapsed / 2.0F, view.targetZoom, arenaSize);
                        view.elapsed += elapsedSeconds;
                    } else if (view.countdown <= -1) {
                        if (view.viewState != WinnerZoomPhase.SITTING_AT_WINNER) {
                            view.elapsed = 0.0F;
                            view.viewState = WinnerZoomPhase.SITTING_AT_WINNER;
                        }
                        view.player.oldX = view.target.x;
                        view.player.oldY = view.target.y;
                        view.worldSize = view.targetZoom;
                        view.elapsed += elapsedSeconds;
                    } else if (view.countdown <= 0) {
                        if (view.viewState != WinnerZoomPhase.ZOOMING_TO_WINNER) {
                            view.elapsed = 0.0F;
                            view.viewState = WinnerZoomPhase.ZOOMING_TO_WINNER;
                        }
                        view.player.oldX = NumberUtil.lerp(view.elapsed, view.player.x, view.target.x);
                        view.player.oldY = NumberUtil.lerp(view.elapsed, view.player.y, view.target.y);
                        view.worldSize = NumberUtil.lerp(view.elapsed, view.worldSize, view.targetZoom);
                        view.elapsed += elapsedSeconds;
                    } else {
                        view.viewState = WinnerZoomPhase.NONE;
                        view.elapsed = 0.0F;
                    }
                } else {
                    view.viewState = WinnerZoomPhase.NONE;
                    view.elapsed = 0.0F;
                }
                // Pixels per world unit. Example: a 1080-pixel short side and worldSize 270 give
                // 4; a worldSize of 0 or less falls back to 1.
                float scale;
                if (view.worldSize > 0.0F) {
                    scale = viewScale / view.worldSize;
                } else {
                    scale = 1.0F;
                }
                for (int p = 0; p < tempColor.length; p++) {
                    tempColor[p] = 0.0F;
                }

                // Each player's SparkEmitter is found by room; spawnEffects gets the frame count
                // and the current scale.
                for (Player player : view.players) {
                    view.playerRenderers[player.room].spawnEffects(player, view.frameCount, scale);
                }

                SparkEmitter[] emitters = view.playerRenderers;
                for (SparkEmitter emitter : emitters) {
                    emitter.decay();
                }

                Player[] all_players = view.players;
                for (Player player : all_players) {
                    SparkEmitter emitter = view.playerRenderers[player.room];
                    // For the dead local player, the emitter is only marked for reset. Every other
                    // player's live cells update their trails, and stopped cells mark their trails
                    // for reset.
                    if ((player == view.player) && (player.cellCount == 0)) {
                        emitter.resetPending = true;
                    } else {
                        Blob[] cells = player.cells;
                        for (int result = 0; result < cells.length; result++) {
                            Blob blob = cells[result];
                            RibbonTrail particle = emitter.trails[blob.typeId];
                            if (blob.isStopped()) {
                                particle.needsReset = true;
                            } else {
                                // World to screen: the offset from the camera times scale, plus
                                // half the view. y is flipped because world y grows upward and
                                // screen y downward. The visibility flag passed on is true when
                                // the cell's bounding square overlaps the view.
                                float drawX = (blob.oldX - view.player.oldX) * scale + halfWidth;
                                float drawY = (view.player.oldY - blob.oldY) * scale + halfHeight;
                                float size = blob.radius * scale;

                                particle.update(emitter, drawX, drawY, size, !(drawX + size < 0.0F) && !(drawX - size > viewWidth) && !(drawY + size < 0.0F) && !(drawY - size > viewHeight), lodForRadius(size), player.skin, blob.oldX, blob.oldY, mushinessEnabled);
                            }
                        }
                    }
                }

                // soft-body deformation of the cell outlines
                if (mushinessEnabled) {
                    for (Player player : view.players) {
                        for (Blob blob : player.cells) {
                            if (!blob.isStopped()) {
                                RibbonTrail particle = view.playerRenderers[player.room].trails[blob.typeId];
                                // Each live cell's outline is first clipped to the arena, then
                                // pushed in by overlapping cells and active food, and pulled by
                                // bubbles.
                                view.clipToBounds(particle, blob, arenaSize);
                                for (Player player2 : view.players) {
                                    for (Blob blob2 : player2.cells) {
                                        // A pair counts only if both cells are live and distinct
                                        // and overlapsPrev holds. blob.distSq, read after
                                        // overlapsPrev, must also be at least both radii squared,
                                        // so pairs where a center lies inside the other circle are
                                        // left alone.
                                        if (!blob2.isStopped() && (blob != blob2) && blob.overlapsPrev(blob2) && !(blob.distSq < blob.radius * blob.radius) && !(blob.distSq < blob2.radius * blob2.radius)) {
                                            view.clipAgainstCell(particle, blob, blob2, blob2.radius);
                                        }
                                    }
                                }
                                for (Pellet pellet : view.food) {
                                    if ((pellet.state != PelletState.INACTIVE) && blob.overlapsPrev(pellet) && !(blob.distSq < blob.radius * blob.radius) && !(blob.distSq < pellet.radius * pellet.radius)) {
                                        view.clipAgainstCell(particle, blob, pellet, pellet.radius);
                                    }
                                }
                                for (Pellet2 bubble : view.bubbles) {
                                    // Bubbles with positive velocityY, within the margin, pull
                                    // nearby outline points toward their center.
                                    if (!(bubble.velocityY <= 0.0F) && blob.overlapsPrevWithMargin(bubble, -15.65F)) {
                                        for (int j2 = 0; j2 < particle.pointCount; j2++) {
                                            float px = particle.pointX[j2] * scale + blob.oldX;
                                            float py = particle.pointY[j2] * scale + blob.oldY;
                                            float dx = bubble.oldX - px;
                                            float dy = bubble.oldY - py;
                                            // Sum of the cubed absolute offsets. Points under the
                                            // threshold get acceleration 30 / gravDist, capped at
                                            // 0.05, with gravDist raised to at least 1. Example:
                                            // dx 10 and dy 0 give 1000 and 0.03, adding 0.3 to
                                            // spareA; dx 2 gives 8 and 3.75, which is capped to
                                            // 0.05.
                                            float gravDist = Math.abs(dx * dx * dx) + Math.abs(dy * dy * dy);
                                            if (gravDist < 30664.295F) {
                                                if (gravDist < 1.0F) {
                                                    gravDist = 1.0F;
                                                }
                                                float accel = 30.0F / gravDist;
                                                if (accel > 0.05F) {
                                                    accel = 0.05F;
                                                }
                                                particle.spareA[j2] = dx * accel + particle.spareA[j2];
                                                particle.spareB[j2] = accel * dy + particle.spareB[j2];
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Ring springs. Each rim point of each trail is pulled toward two neighbours
                    // on each side, with weight 20 * 0.02 = 0.4 for the nearest and 0.2 for the
                    // next. spareA and spareB hold each point's velocity.
                    for (int i = 0; i < view.playerRenderers.length; i++) {
                        SparkEmitter emitter = view.playerRenderers[i];
                        for (int j = 0; j < emitter.trails.length; j++) {
                            RibbonTrail particle = emitter.trails[j];
                            for (int segIndex = 1; segIndex < particle.pointCount - 1; segIndex++) {
                                // Point 0 is the center and point pointCount - 1 repeats point 1,
                                // so neighbours wrap over rim points 1..pointCount - 2. Example
                                // with pointCount 10: segIndex 1 uses points 7 and 8 before it and
                                // 2 and 3 after; segIndex 8 uses 6 and 7 before it and 1 and 2
                                // after.
                                int prev2 = segIndex - 2;
                                if (prev2 <= 0) {
                                    prev2 += particle.pointCount - 2;
                                }
                                particle.spareA[segIndex] += (particle.pointX[prev2] - particle.pointX[segIndex]) * 20.0F / 2.0F * 0.020000001F;
                                particle.spareB[segIndex] += (particle.pointY[prev2] - particle.pointY[segIndex]) * 20.0F / 2.0F * 0.020000001F;
                                int prev1 = segIndex - 1;
                                if (prev1 <= 0) {
                                    prev1 += particle.pointCount - 2;
                                }
                                particle.spareA[segIndex] += (particle.pointX[prev1] - particle.pointX[segIndex]) * 20.0F * 0.020000001F;
                                particle.spareB[segIndex] += (particle.pointY[prev1] - particle.pointY[segIndex]) * 20.0F * 0.020000001F;
                                int next1 = segIndex + 1;
                                if (next1 >= particle.pointCount - 1) {
                                    next1 -= particle.pointCount - 2;
                                }
                                particle.spareA[segIndex] += (particle.pointX[next1] - particle.pointX[segIndex]) * 20.0F * 0.020000001F;
                                particle.spareB[segIndex] += (particle.pointY[next1] - particle.pointY[segIndex]) * 20.0F * 0.020000001F;
                                int next2 = segIndex + 2;
                                if (next2 >= particle.pointCount - 1) {
                                    next2 -= particle.pointCount - 2;
                                }
                                particle.spareA[segIndex] += (particle.pointX[next2] - particle.pointX[segIndex]) * 20.0F / 2.0F * 0.020000001F;
                                particle.spareB[segIndex] += (particle.pointY[next2] - particle.pointY[segIndex]) * 20.0F / 2.0F * 0.020000001F;
                            }
                        }
                    }
                    // Integration per point: a spring toward the base position with strength 100 *
                    // 0.02 = 2, damping by 0.875, a time step of 0.02, and then each axis kept
                    // within 1 of its base.
                    for (int i = 0; i < view.playerRenderers.length; i++) {
                        SparkEmitter emitter = view.playerRenderers[i];
                        for (int j = 0; j < emitter.trails.length; j++) {
                            RibbonTrail particle = emitter.trails[j];

                            if (particle.pointCount != 0) {
                                for (int segIndex = 0; segIndex < particle.pointCount; segIndex++) {
                                    particle.spareA[segIndex] += (particle.baseX[segIndex] - particle.pointX[segIndex]) * 100.0F * 0.020000001F;
                                    particle.spareB[segIndex] += (particle.baseY[segIndex] - particle.pointY[segIndex]) * 100.0F * 0.020000001F;

                                    particle.spareA[segIndex] *= 0.875F;
                                    particle.spareB[segIndex] *= 0.875F;

                                    particle.pointX[segIndex] += particle.spareA[segIndex] * 0.020000001F;
                                    particle.pointY[segIndex] += particle.spareB[segIndex] * 0.020000001F;

                                    if (particle.pointX[segIndex] - particle.baseX[segIndex] > 1.0F) {
                                        particle.pointX[segIndex] = 1.0F + particle.baseX[segIndex];
                                    }

                                    if (particle.pointX[segIndex] - particle.baseX[segIndex] < -1.0F) {
                                        particle.pointX[segIndex] = -1.0F + particle.baseX[segIndex];
                                    }

                                    if (particle.pointY[segIndex] - particle.baseY[segIndex] > 1.0F) {
                                        particle.pointY[segIndex] = 1.0F + particle.baseY[segIndex];
                                    }

                                    if (particle.pointY[segIndex] - particle.baseY[segIndex] < -1.0F) {
                                        particle.pointY[segIndex] = -1.0F + particle.baseY[segIndex];
                                    }
                                }

                                // The center is pinned at 0 and the closing vertex is copied from
                                // point 1, so the triangle fan stays closed.
                                particle.pointX[0] = 0.0F;
                                particle.pointY[0] = 0.0F;

                                particle.pointX[particle.pointCount - 1] = particle.pointX[1];
                                particle.pointY[particle.pointCount - 1] = particle.pointY[1];
                            }
                        }
                    }
                }

                // Opaque pass: blending off, depth test and depth writes on, with GL_LEQUAL. The
                // blend function set here applies whenever blending is enabled later.
                GLES20.glDisable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                GLES20.glDepthMask(true);
                GLES20.glDepthFunc(GLES20.GL_LEQUAL);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                useProgram(mainProgram);
                GLES20.glEnableVertexAttribArray(vertexPositionLocation);
                GLES20.glEnableVertexAttribArray(texCoordLocation);
                // Neutral values for every texture mode, so the shader uses plain coordinates
                // unless drawEntity turns one on; the sampler reads texture unit 0.
                GLES20.glUniform1f(textureRevolutionLocation, -1.0F);
                GLES20.glUniform1f(textureRotationLocation, -1.0F);
                GLES20.glUniform1f(textureZoomLocation, 1.0F);
                GLES20.glUniform2f(textureOffsetLocation, 0.0F, 0.0F);
                GLES20.glUniform1i(textureSamplerLocation, 0);
                GLES20.glUniform1f(aspectRatioLocation, aspectRatio);
                int maxItems;

                // scoreboard texture
                if (teamColorsDirty) {
                    // Builds up to five lines. In team modes each line names the team whose id is
                    // in teamCounts; ids outside 0..teamCount - 1 are skipped. In FFA, FFA_TIME
                    // and SURVIVAL, teamCounts holds player rooms and teamTotals their scores.
                    // Players with a zero total are skipped, and when names are off, 1-based
                    // positions replace the names.
                    int teamCount = 0;

                    if ((view.gameMode != GameMode.FFA) && (view.gameMode != GameMode.FFA_TIME) && (view.gameMode != GameMode.SURVIVAL)) {
                        if ((view.gameMode == GameMode.TEAMS) || (view.gameMode == GameMode.TEAMS_TIME) || (view.gameMode == GameMode.CTF) || (view.gameMode == GameMode.SOCCER)) {
                            for (int i = 0; i < view.teamCount; i++) {
                                int teamId = view.teamCounts[i];
                                if ((teamId >= 0) && (teamId <= view.teamCount - 1)) {
                                    switch (teamId) {
                                        case 0:
                                            teamNames[teamCount] = view.getResources().getString(R.string.Red_Team) + ": " + view.teamTotals[i];
                                            teamColorsArray[teamCount] = Color.rgb(255, 0, 0);
                                            break;
                                        case 1:
                                            teamNames[teamCount] = view.getResources().getString(R.string.Green_Team) + ": " + view.teamTotals[i];
                                            teamColorsArray[teamCount] = Color.rgb(0, 255, 0);
                                            break;
                                        case 2:
                                            teamNames[teamCount] = view.getResources().getString(R.string.Blue_Team) + ": " + view.teamTotals[i];
                                            teamColorsArray[teamCount] = Color.rgb(0, 0, 255);
                                            break;
                                        case 3:
                                            teamNames[teamCount] = view.getResources().getString(R.string.Yellow_Team) + ": " + view.teamTotals[i];
                                            teamColorsArray[teamCount] = Color.rgb(255, 255, 0);
                                            break;
                                        default:
                                            teamNames[teamCount] = "NULL";
                                            teamColorsArray[teamCount] = Color.rgb(255, 255, 255);
                                            break;
                                    }
                                    teamCount++;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < 5; i++) {
                            if ((view.teamCounts[i] >= 0) && (view.teamCounts[i] <= view.players.length - 1)) {
                                if (view.teamTotals[i] != 0) {
                                    Player player = view.players[view.teamCounts[i]];
                                    String playerName = Settings.instance.namesEnabled ? player.name : String.valueOf(i + 1);
                                    teamNames[teamCount] = playerName + ": " + view.teamTotals[i];

                                    switch (background) {
                                        case GRID_DARK:
                                        case NONE:
                                        case SPACE_DARK:
                                            teamColorsArray[teamCount] = Color.rgb(255, 255, 255);
                                            break;
                                        case GRID_WHITE:
                                            teamColorsArray[teamCount] = Color.rgb(95, 95, 95);
                                            break;
                                        default:
                                            teamColorsArray[teamCount] = Color.rgb(255, 255, 255);
                                            break;
                                    }

                                    teamCount++;
                                }
                            }
                        }
                    }
                    // Two-step hand-off. An IDLE renderer gets the lines to draw. Once it reports
                    // LOADED, and no upload has happened yet this frame, the bitmap goes into
                    // emptyTexture and is released, the HUD starts drawing it, and the dirty flag
                    // clears. While the renderer is busy in between, the flag stays set and this
                    // block runs again next frame.
                    if (view.bitmapRenderer.getSummaryState() == LoadState.IDLE) {
                        view.bitmapRenderer.setSummary(teamNames, teamColorsArray, teamCount);
                    } else if (view.bitmapRenderer.getSummaryState() == LoadState.LOADED && !textureUploadPending) {
                        bindTexture(emptyTexture);
                        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, view.bitmapRenderer.getSummaryBitmap(), 0);
                        view.bitmapRenderer.recycleSummary();
                        textureUploadPending = true;
                        hudTexturePending = true;
                        teamColorsDirty = false;
                    }
                }

                // collect visible cells and assign depths by sort order
                int cellRend = 0;
                for (Player player : view.players) {
                    if (player.cellCount != 0) {
                        for (Blob cell : player.cells) {
                            // Only live cells with a nonzero speedBoost are drawn; each gets an
                            // entry keyed by its radius.
                            if (!cell.isStopped() && (cell.speedBoost != 0.0F)) {
                                view.cellRenderers[cellRend].sortKey = cell.getRadius();
                                view.cellRenderers[cellRend].cell = cell;
                                view.cellRenderers[cellRend].player = player;
                                cellRend++;
                            }
                        }
                    }
                }

                // Unused entries get +infinity as their key, so that under the ViewSortKey
                // ordering they stay apart from this frame's cells.
                for (int i = cellRend; i < view.cellRenderers.length; i++) {
                    view.cellRenderers[i].sortKey = Float.POSITIVE_INFINITY;
                }
                Arrays.sort(view.cellRenderers);
                // Each drawn cell gets three depth slots 0.002603646 apart, in sorted order: decay
                // for the outline, pulse for the fill and drift for the label. Example: entry 0
                // gets 0.5, 0.4974 and 0.4948, and entry 1 starts at 0.4922. With GL_LEQUAL, the
                // smaller pulse keeps a fill in front of its own outline, and later entries cover
                // earlier ones.
                for (int i = 0; i < cellRend; i++) {
                    view.cellRenderers[i].cell.decay = 0.5F - (i * 3 + 0) * 0.002603646F;
                    view.cellRenderers[i].cell.pulse = 0.5F - (i * 3 + 1) * 0.002603646F;
                    view.cellRenderers[i].cell.drift = 0.5F - (i * 3 + 2) * 0.002603646F;
                }

                // The first cellRend entries are reversed for the opaque pass; the same call
                // before the translucent pass puts them back.
                GameView.reverse(view.cellRenderers, cellRend - 1);

                bindTexture(whiteTexture);

                for (int i = 0; i < cellRend; i++) {
                    ViewSortKey entry = view.cellRenderers[i];

                    Skin skin = Skin.misc_none;
                    if ((entry.player.skin >= 0) && (entry.player.skin < Skin.all.length)) {
                        skin = Skin.all[entry.player.skin];
                    }

                    SparkEmitter emitter = view.playerRenderers[entry.player.room];
                    // Opaque pass: players whose lowest stateFlags bit is clear and whose skin is
                    // not premium. The rest are drawn after the background, with blending on.
                    if (((entry.player.stateFlags & 1) == 0) && !Skin.premiumSkins.contains(skin)) {
                        drawEntity(entry.player, entry.cell, emitter, skin, specialEffectsEnabled, false, avatarsEnabled, mushinessEnabled);
                    }
                }

                // CTF base rings, culled by their bounding square, with a line width of a sixth of
                // the on-screen radius.
                maxItems = circle24Vertices.length / 2;
                GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle24Buffer);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle24TexBuffer);
                bindTexture(whiteTexture);
                if (view.gameMode == GameMode.CTF) {
                    for (int i = 0; i < view.teamCount; i++) {
                        Team ringTeam = view.teamInfos[i];
                        float ringDrawX = (ringTeam.x - view.player.oldX) * scale + halfWidth;
                        float ringDrawY = (view.player.oldY - ringTeam.y) * scale + halfHeight;
                        float ringSize = ringTeam.radius * scale;
                        if (!(ringDrawX + ringSize < 0.0F) && !(ringDrawX - ringSize > viewWidth) && !(ringDrawY + ringSize < 0.0F) && !(ringDrawY - ringSize > viewHeight)) {
                            GLES20.glLineWidth(clampLineWidth(ringSize / 6.0F));
                            view.colorToRgba(tempColor, ringTeam.ringColor);
                            GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                            setTransform(ringDrawX, ringDrawY, ringSize, 0.65F);
                            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, maxItems);
                        }
                    }
                }

                // direction arrow in front of the largest own cell
                if (view.player.cellCount > 0) {
                    Blob largestCell = view.player.largestCell();
                    if (largestCell != null) {
                        int fanCount = smallFanVertices.length / 2;
                        GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, smallFanBuffer);
                        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, smallFanTexBuffer);
                        bindTexture(whiteTexture);
                        float cellDrawX = (largestCell.oldX - view.player.oldX) * scale + halfWidth;
                        float dy2 = (view.player.oldY - largestCell.oldY) * scale;
                        float cellDrawY = halfHeight + dy2;
                        float depth = largestCell.radius * scale;
                        // Team modes color the arrow with the team color; FFA-type modes, or a
                        // null team, use the player's color.
                        if ((view.gameMode != GameMode.FFA) && (view.gameMode != GameMode.FFA_TIME) && (view.gameMode != GameMode.SURVIVAL) && (view.player.team != null)) {
                            view.colorToRgba(tempColor, view.player.team.color);
                            GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                        } else {
                            view.colorToRgba(tempColor, view.player.color);
                            GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                        }
                        // The arrow sits one cell radius from the center in direction moveX;
                        // screen y points down, hence -sin. Rotating the upward-pointing arrow by
                        // moveX - pi/2 points it along moveX. Its size is a third of the radius,
                        // capped at maxArrowSize, so a 90-pixel cell gives 30 unless the cap is
                        // lower.
                        float offsetX = (float) Math.cos(view.player.moveX) * depth;
                        float offsetY = -(float) Math.sin(view.player.moveX) * depth;
                        float size2 = depth / 3.0F;
                        setTransformWithAngle(cellDrawX + offsetX, cellDrawY + offsetY, size2 > maxArrowSize ? maxArrowSize : size2, (float) (view.player.moveX - Math.PI / 2.0), 0.67F);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    }
                }

                maxItems = crossVertices.length / 2;
                GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, crossBuffer);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, crossBuffer);
                bindTexture(whiteTexture);
                if ((view.gameMode != GameMode.CTF) && (view.gameMode != GameMode.SOCCER)) {
                    // edge markers for big offscreen cells
                    float markerSize = viewScale / 100.0F;
                    // Markers are a hundredth of the short view side, and their lines a third of
                    // that.
                    GLES20.glLineWidth(clampLineWidth(markerSize / 3.0F));
                    float minRadius = view.player.smallestCell();
                    for (Player player : view.players) {
                        for (Blob blob : player.cells) {
                            // A marker appears for a live cell larger than both the local player's
                            // smallestCell and maxCellSize values when its bounding square lies
                            // wholly outside the view. It is then moved to the nearest edge, inset
                            // by the marker size.
                            if (!blob.isStopped() && !(blob.radius <= minRadius)) {
                                float dx = (blob.oldX - view.player.oldX) * scale;
                                float markerX = halfWidth + dx;
                                float markerY = (view.player.oldY - blob.oldY) * scale + halfHeight;
                                float blobSize = blob.radius * scale;
                                if ((markerX + blobSize < 0.0F || markerX - blobSize > viewWidth || markerY + blobSize < 0.0F || markerY - blobSize > viewHeight) && blob.radius > view.player.maxCellSize()) {
                                    if (markerX < 0.0F) {
                                        markerX = markerSize;
                                    }
                                    if (markerY < 0.0F) {
                                        markerY = markerSize;
                                    }
                                    if (markerX > viewWidth) {
                                        markerX = viewWidth - markerSize;
                                    }
                                    if (markerY > viewHeight) {
                                        markerY = viewHeight - markerSize;
                                    }
                                    if ((view.gameMode != GameMode.FFA) && (view.gameMode != GameMode.FFA_TIME) && (view.gameMode != GameMode.SURVIVAL) && (player.team != null)) {
                                        view.colorToRgba(tempColor, player.team.color);
                                        GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                                    } else {
                                        view.colorToRgba(tempColor, player.color);
                                        GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                                    }
                                    setTransform(markerX, markerY, markerSize, 0.7F);
                                    GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, maxItems);
                                }
                            }
                        }
                    }
                } else {
                    // Each CTF ball gets an edge marker while offscreen; SOCCER has only one ball.
                    // Balls owned by neither the local team nor the neutral team get a ring half
                    // as large.
                    int maxItems_2 = view.teamCount;
                    if (view.gameMode == GameMode.SOCCER) {
                        maxItems_2 = 1;
                    }
                    for (int i = 0; i < maxItems_2; i++) {
                        Ball ball = view.teams[i];
                        float ballDrawX = (ball.oldX - view.player.oldX) * scale + halfWidth;
                        float dy3 = (view.player.oldY - ball.oldY) * scale;
                        float ballDrawY = halfHeight + dy3;
                        float ballSize = ball.radius * scale;
                        float ringRadius;
                        if ((ball.board != view.player.team) && (ball.board != view.neutralTeam)) {
                            ringRadius = viewScale / 80.0F;
                        } else {
                            ringRadius = viewScale / 40.0F;
                        }
                        GLES20.glLineWidth(clampLineWidth(ringRadius / 6.0F));
                        if ((ballDrawX + ballSize < 0.0F) || (ballDrawX - ballSize > viewWidth) || (ballDrawY + ballSize < 0.0F) || (ballDrawY - ballSize > viewHeight)) {
                            if (ballDrawX < 0.0F) {
                                ballDrawX = ringRadius;
                            }
                            if (ballDrawY < 0.0F) {
                                ballDrawY = ringRadius;
                            }
                            if (ballDrawX > viewWidth) {
                                ballDrawX = viewWidth - ringRadius;
                            }
                            if (ballDrawY > viewHeight) {
                                ballDrawY = viewHeight - ringRadius;
                            }
                            view.colorToRgba(tempColor, ball.board.color);
                            GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                            setTransform(ballDrawX, ballDrawY, ringRadius, 0.7F);
                            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, maxItems);
                        }
                    }
                    // Marker for a team base: in SOCCER the other team's entry (index 1 - typeId),
                    // otherwise the player's own. It is drawn only while offscreen, pinned to the
                    // edge, and turned 45 degrees so the diamond becomes a square.
                    if (view.player.team != null) {
                        Team playerTeam;
                        if (view.gameMode == GameMode.SOCCER) {
                            playerTeam = view.teamInfos[1 - view.player.team.typeId];
                        } else {
                            playerTeam = view.player.team;
                        }

                        float teamRadius = viewScale / 40.0F;
                        GLES20.glLineWidth(clampLineWidth(teamRadius / 6.0F));

                        float axisDrawX = (playerTeam.x - view.player.oldX) * scale + halfWidth;
                        float axisDrawY = (view.player.oldY - playerTeam.y) * scale + halfHeight;
                        float axisSize = playerTeam.radius * scale;
                        if ((axisDrawX + axisSize < 0.0F) || (axisDrawX - axisSize > viewWidth) || (axisDrawY + axisSize < 0.0F) || (axisDrawY - axisSize > viewHeight)) {
                            if (axisDrawX < 0.0F) {
                                axisDrawX = teamRadius;
                            }
                            if (axisDrawY < 0.0F) {
                                axisDrawY = teamRadius;
                            }
                            if (axisDrawX > viewWidth) {
                                axisDrawX = viewWidth - teamRadius;
                            }
                            if (axisDrawY > viewHeight) {
                                axisDrawY = viewHeight - teamRadius;
                            }
                            view.colorToRgba(tempColor, playerTeam.color);
                            GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                            setTransformWithAngle(axisDrawX, axisDrawY, teamRadius, 0.7853982F, 0.7F);
                            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, maxItems);
                        }
                    }
                }

                if (view.gameMode == GameMode.SOCCER) {
                    // Goal lines at x = 0 and x = arenaSize, spanning 0.45 to 0.55 of the arena
                    // height and colored by team 0 and team 1. Each coordinate is inset by half a
                    // pixel toward the arena, as for the border.
                    float goalX1 = (0.0F - view.player.oldX) * scale + halfWidth + 0.5F;
                    float goalY1 = (view.player.oldY - 0.55F * arenaSize) * scale + halfHeight + 0.5F;
                    float goalX2 = (arenaSize - view.player.oldX) * scale + halfWidth - 0.5F;
                    float goalY2 = (view.player.oldY - 0.45F * arenaSize) * scale + halfHeight - 0.5F;

                    maxItems = lineVertices.length / 2;
                    GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, lineBuffer);
                    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, lineTexBuffer);
                    bindTexture(whiteTexture);
                    float width = clampLineWidth(borderLineWidth * scale);
                    GLES20.glLineWidth(width);

                    if ((width / 2.0F + goalX1 >= 0.0F) && (goalX1 - width / 2.0F <= viewWidth)) {
                        view.colorToRgba(tempColor, view.teamInfos[0].color);
                        GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                        setTransformWithAngle(goalX1, (goalY2 + goalY1) / 2.0F, (goalY2 - goalY1) / 2.0F, 1.5707964F, 0.875F);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                    }
                    if ((width / 2.0F + goalX2 >= 0.0F) && (goalX2 - width / 2.0F <= viewWidth)) {
                        view.colorToRgba(tempColor, view.teamInfos[1].color);
                        GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                        setTransformWithAngle(goalX2, (goalY2 + goalY1) / 2.0F, (goalY2 - goalY1) / 2.0F, 1.5707964F, 0.875F);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                    }
                }

                if (bordersEnabled) {
                    // Arena border drawn as four separately culled lines. Each line's half-length
                    // is half the side's span, and the vertical sides are rotated by pi/2.
                    float borderX1 = (0.0F - view.player.oldX) * scale + halfWidth + 0.5F;
                    float borderY1 = (view.player.oldY - arenaSize) * scale + halfHeight + 0.5F;
                    float borderX2 = (arenaSize - view.player.oldX) * scale + halfWidth - 0.5F;
                    float borderY2 = (view.player.oldY - 0.0F) * scale + halfHeight - 0.5F;

                    maxItems = lineVertices.length / 2;
                    GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, lineBuffer);
                    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, lineTexBuffer);

                    bindTexture(whiteTexture);
                    GLES20.glUniform4fv(colorLocation, 1, colorBlue, 0);

                    float width = clampLineWidth(borderLineWidth * scale);
                    GLES20.glLineWidth(width);

                    if ((width / 2.0F + borderX1 >= 0.0F) && (borderX1 - width / 2.0F <= viewWidth)) {
                        setTransformWithAngle(borderX1, (borderY2 + borderY1) / 2.0F, (borderY2 - borderY1) / 2.0F, 1.5707964F, 0.9F);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                    }
                    if ((width / 2.0F + borderY1 >= 0.0F) && (borderY1 - width / 2.0F <= viewHeight)) {
                        setTransformWithAngle((borderX1 + borderX2) / 2.0F, borderY1, (borderX2 - borderX1) / 2.0F, 0.0F, 0.9F);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                    }
                    if ((width / 2.0F + borderX2 >= 0.0F) && (borderX2 - width / 2.0F <= viewWidth)) {
                        setTransformWithAngle(borderX2, (borderY2 + borderY1) / 2.0F, (borderY2 - borderY1) / 2.0F, 1.5707964F, 0.9F);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                    }
                    if ((width / 2.0F + borderY2 >= 0.0F) && (borderY2 - width / 2.0F <= viewHeight)) {
                        setTransformWithAngle((borderX1 + borderX2) / 2.0F, borderY2, (borderX2 - borderX1) / 2.0F, 0.0F, 0.9F);
                        GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                    }
                }

                bindTexture(whiteTexture);
                for (Pellet food : view.food) {
                    if (food.state != PelletState.INACTIVE) {
                        float foodDrawX = (food.oldX - view.player.oldX) * scale + halfWidth;
                        float foodDrawY = (view.player.oldY - food.oldY) * scale + halfHeight;
                        float foodDepth = food.getRadius() * scale;
                        if (!(foodDrawX + foodDepth < 0.0F) && !(foodDrawX - foodDepth > viewWidth) && !(foodDrawY + foodDepth < 0.0F) && !(foodDrawY - foodDepth > viewHeight)) {
                            // Same border rule as for cells. Example, with toPixels giving 1.5 for
                            // 0.5 and 4.5 for 1.5: a 40-pixel food item gets 0.025 * 40 + 1.5 =
                            // 2.5.
                            float foodBorder = borderWidthFactor * foodDepth + baseBorderWidth;
                            if (foodBorder < minBorderWidth) {
                                foodBorder = minBorderWidth;
                            }
                            float border;
                            if (foodBorder > maxBorderWidth) {
                                border = maxBorderWidth;
                            } else {
                                border = foodBorder;
                            }

                            int foodLod = lodForRadius(foodDepth);
                            maxItems = circlePointLists[foodLod].length / 2;
                            GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists[foodLod]);
                            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists2[foodLod]);
                            view.colorToRgba(tempColor, food.bonus);
                            GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                            // Two discs: an inner fill in the food.bonus color at depth 0.75,
                            // shrunk by the border, and an outer disc in the food.lifetime color
                            // at depth 0.8, grown by the border. The depth test hides the outer
                            // disc behind the fill, leaving only a ring.
                            setTransform(foodDrawX, foodDrawY, foodDepth - border, 0.75F);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);
                            view.colorToRgba(tempColor, food.lifetime);
                            GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                            setTransform(foodDrawX, foodDrawY, foodDepth + border, 0.8F);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);
                        }
                    }
                }

                // All pickups share one level of detail chosen from their base size, even while
                // they grow.
                int baseLod = lodForRadius(Pickup.DEFAULT_HALF_SIZE * scale);
                maxItems = circlePointLists[baseLod].length / 2;
                GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists[baseLod]);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists2[baseLod]);
                for (int i = 0; i < view.pellets.length; i++) {
                    Pickup pellet = view.pellets[i];
                    if (pellet.visible) {
                        float pickupSize = Pickup.DEFAULT_HALF_SIZE * scale;
                        // grow past full size, then settle back while fading in
                        if (pellet.alpha < 0.6F) {
                            // Example: alpha 0.15 passes 0.5 to lerp between 0 and twice the base
                            // size; alpha 0.45 passes 0.5 between twice the base size and the base
                            // size. From alpha 0.6 on, the base size is used.
                            if (pellet.alpha < 0.3F) {
                                pickupSize = NumberUtil.lerp(pellet.alpha / 0.3F, 0.0F, Pickup.DEFAULT_HALF_SIZE * scale * 6.0F / 3.0F);
                            } else {
                                pickupSize = NumberUtil.lerp((pellet.alpha - 0.3F) / 0.3F, Pickup.DEFAULT_HALF_SIZE * scale * 6.0F / 3.0F, Pickup.DEFAULT_HALF_SIZE * scale);
                            }
                        }

                        float pickupX = (pellet.x - view.player.oldX) * scale + halfWidth;
                        float pickupY = (view.player.oldY - pellet.y) * scale + halfHeight;

                        if (!(pickupX + pickupSize < 0.0F) && !(pickupX - pickupSize > viewWidth) && !(pickupY + pickupSize < 0.0F) && !(pickupY - pickupSize > viewHeight)) {
                            view.colorToRgba(tempColor, view.pelletColors[i]);
                            GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                            setTransform(pickupX, pickupY, pickupSize, 0.85F);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);
                        }
                    }
                }

                // Depth writes go off, so particles and the background are depth-tested against
                // what is already drawn but leave the depth buffer unchanged for the translucent
                // pass.
                GLES20.glDepthMask(false);

                // Particle quads need avatars and effects on, and a local player who is alive or
                // respawning.
                if (avatarsEnabled && specialEffectsEnabled && ((view.player.cellCount > 0) || (view.respawnTimer > 0.0F))) {
                    maxItems = rect_vertices.length / 2;
                    GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectBuffer);
                    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectTexBuffer);
                    bindTexture(particleTexture);
                    GLES20.glEnable(GLES20.GL_BLEND);

                    for (SparkEmitter emitter : view.playerRenderers) {
                        if (emitter.active) {
                            // Up to 40 history entries per active emitter, stopping at the first
                            // with life 0 or less. Each entry is a textured quad sized by its
                            // remaining life, life * viewScale / 1024 pixels, at depth 0.925.
                            for (int i1 = 0; i1 < 40 && !(emitter.lifeHistory[i1] <= 0.0F); i1++) {
                                float particleDrawX = (emitter.xHistory[i1] - view.player.oldX) * scale;
                                particleDrawX = halfWidth + particleDrawX;
                                float particleDrawY = (view.player.oldY - emitter.yHistory[i1]) * scale;
                                particleDrawY = halfHeight + particleDrawY;

                                float particleRadius = emitter.lifeHistory[i1] * viewScale / 1024.0F;
                                if (!(particleDrawX + particleRadius < 0.0F) && !(particleDrawX - particleRadius > viewWidth) && !(particleDrawY + particleRadius < 0.0F) && !(particleDrawY - particleRadius > viewHeight)) {
                                    view.colorToRgba(tempColor, emitter.colorHistory[i1]);
                                    GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                                    setTransformWithAngle(particleDrawX, particleDrawY, particleRadius, emitter.angleHistory[i1], 0.925F);
                                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, maxItems);
                                }
                            }
                        }
                    }
                }

                GLES20.glDisable(GLES20.GL_BLEND);

                // The background is drawn after most opaque objects, at depth 0.95, so the depth
                // test shows it only where nothing nearer was drawn.
                if ((view.player.cellCount > 0) || (view.respawnTimer > 0.0F)) {
                    switch (background) {
                        case GRID_DARK:
                        case GRID_WHITE: {
                            maxItems = lineVertices.length / 2;
                            GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, lineBuffer);
                            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, lineTexBuffer);
                            bindTexture(whiteTexture);
                            GLES20.glUniform4fv(colorLocation, 1, colorGray, 0);
                            float width = clampLineWidth(gridLineBaseWidth * scale);
                            GLES20.glLineWidth(width);
                            // 21 lines per axis, one at every twentieth of the arena. Each is
                            // culled by its thickness and has its ends clamped to the view edges.
                            for (int i = 0; i <= 20; i++) {
                                float lineY = (view.player.oldY - i / 20.0F * arenaSize) * scale + halfHeight;
                                if (!(width / 2.0F + lineY < 0.0F) && !(lineY - width / 2.0F > viewHeight)) {
                                    float lineX1 = (0.0F - view.player.oldX) * scale + halfWidth;
                                    if (lineX1 < 0.0F) {
                                        lineX1 = 0.0F;
                                    }
                                    if (lineX1 > viewWidth) {
                                        lineX1 = viewWidth;
                                    }
                                    float lineX2 = (arenaSize - view.player.oldX) * scale + halfWidth;
                                    if (lineX2 < 0.0F) {
                                        lineX2 = 0.0F;
                                    }
                                    if (lineX2 > viewWidth) {
                                        lineX2 = viewWidth;
                                    }
                                    setTransformWithAngle((lineX1 + lineX2) / 2.0F, lineY, (lineX2 - lineX1) / 2.0F, 0.0F, 0.95F);
                                    GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                                }
                            }

                            for (int i = 0; i <= 20; i++) {
                                float dx = (i / 20.0F * arenaSize - view.player.oldX) * scale;
                                float lineX = halfWidth + dx;
                                if (!(width / 2.0F + lineX < 0.0F) && !(lineX - width / 2.0F > viewWidth)) {
                                    float lineY1 = (view.player.oldY - 0.0F) * scale + halfHeight;
                                    if (lineY1 < 0.0F) {
                                        lineY1 = 0.0F;
                                    }
                                    if (lineY1 > viewHeight) {
                                        lineY1 = viewHeight;
                                    }
                                    float lineY2 = (view.player.oldY - arenaSize) * scale + halfHeight;
                                    if (lineY2 < 0.0F) {
                                        lineY2 = 0.0F;
                                    }
                                    if (lineY2 > viewHeight) {
                                        lineY2 = viewHeight;
                                    }
                                    setTransformWithAngle(lineX, (lineY2 + lineY1) / 2.0F, (lineY2 - lineY1) / 2.0F, 1.5707964F, 0.95F);
                                    GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                                }
                            }
                            break;
                        }
                        case SPACE_DARK: {
                            // Attribute enables are global, not per program. The main program's
                            // arrays, whose buffers may hold fewer than 300 vertices, are disabled
                            // before the star points are drawn and enabled again afterwards.
                            GLES20.glDisableVertexAttribArray(vertexPositionLocation);
                            GLES20.glDisableVertexAttribArray(texCoordLocation);
                            useProgram(starProgram);
                            GLES20.glEnableVertexAttribArray(starPositionLocation);
                            maxItems = starPositions.length / 3;
                            GLES20.glVertexAttribPointer(starPositionLocation, 3, GLES20.GL_FLOAT, false, 4 * 3, starBuffer);
                            setScreenUniforms(view.player.oldX, view.player.oldY, arenaSize);
                            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, maxItems);
                            GLES20.glDisableVertexAttribArray(starPositionLocation);
                            useProgram(mainProgram);
                            GLES20.glEnableVertexAttribArray(vertexPositionLocation);
                            GLES20.glEnableVertexAttribArray(texCoordLocation);
                            break;
                        }
                        default:
                            break;
                    }
                }

                // Translucent pass, with blending and depth writes on.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glDepthMask(true);

                GameView.reverse(view.cellRenderers, cellRend - 1);
                for (int i = 0; i < cellRend; i++) {
                    ViewSortKey entry = view.cellRenderers[i];

                    Skin skin = Skin.misc_none;
                    if ((entry.player.skin > 0) && (entry.player.skin < Skin.all.length)) {
                        skin = Skin.all[entry.player.skin];
                    }

                    SparkEmitter emitter = view.playerRenderers[entry.player.room];

                    // Cells with the lowest stateFlags bit set, or with a premium skin.
                    if (((entry.player.stateFlags & 1) != 0) || Skin.premiumSkins.contains(skin)) {
                        drawEntity(entry.player, entry.cell, emitter, skin, specialEffectsEnabled, true, avatarsEnabled, mushinessEnabled);
                    }
                }

                GLES20.glDepthMask(false);

                // name labels
                if (namesEnabled) {
                    // Label quads are drawn in white, so each texture shows as rendered.
                    maxItems = rect_vertices.length / 2;
                    GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectBuffer);
                    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectTexBuffer);
                    GLES20.glUniform4fv(colorLocation, 1, colorWhite, 0);

                    for (Player player : view.players) {
                        Blob focusCell = player.largestCell();

                        if (focusCell != null) {
                            // A label is rebuilt when the name, skin name or level differs from
                            // what the emitter or bitmapRenderer holds for that room. Requests
                            // start from IDLE, uploads wait for LOADED, and only one upload step
                            // per frame is allowed, so other players retry on the next frame.
                            if (!player.name.equals(view.playerRenderers[player.room].primaryText)
                                    || !player.name.equals(view.bitmapRenderer.getLabel(player.room))
                                    || !player.skinName.equals(view.playerRenderers[player.room].secondaryText)
                                    || !player.skinName.equals(view.bitmapRenderer.getSubtitle(player.room))
                                    || Experience.levelFromXp(player.totals.xp) != view.playerRenderers[player.room].comboCount
                                    || Experience.levelFromXp(player.totals.xp) != view.bitmapRenderer.getLevel(player.room)) {
                                if (textureUploadPending) {
                                    continue;
                                }
                                if (view.bitmapRenderer.getLabelState(player.room) == LoadState.IDLE) {
                                    int level = Experience.levelFromXp(player.totals.xp);
                                    view.bitmapRenderer.requestLabel(player.room, player.name, player.skinName, level);
                                    continue;
                                }
                                if (view.bitmapRenderer.getLabelState(player.room) != LoadState.LOADED) {
                                    continue;
                                }
                                // Replaces the name and subtitle textures together, deleting the
                                // old ones first. The texts are copied into the emitter so the
                                // comparison above matches until something changes.
                                textureUploadPending = true;
                                if (glTextureIds[player.room] != -1) {
                                    GLES20.glDeleteTextures(1, new int[]{glTextureIds[player.room]}, 0);
                                }
                                if (glMaskTextureIds[player.room] != -1) {
                                    GLES20.glDeleteTextures(1, new int[]{glMaskTextureIds[player.room]}, 0);
                                }

                                textureScaleX[player.room] = view.bitmapRenderer.getLabelScale(player.room);
                                textureScaleY[player.room] = view.bitmapRenderer.getLabelHeight(player.room);
                                textureScaleZ[player.room] = view.bitmapRenderer.getLabelAlpha(player.room);

                                view.playerRenderers[player.room].primaryText = view.bitmapRenderer.getLabel(player.room);
                                view.playerRenderers[player.room].secondaryText = view.bitmapRenderer.getSubtitle(player.room);
                                view.playerRenderers[player.room].comboCount = view.bitmapRenderer.getLevel(player.room);

                                int[] textureIds = new int[1];
                                GLES20.glGenTextures(1, textureIds, 0);
                                bindTexture(textureIds[0]);
                                GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                                GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                                GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                                GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, view.bitmapRenderer.getLabelBitmap(player.room), 0);
                                glTextureIds[player.room] = textureIds[0];

                                int[] maskTextureIds = new int[1];
                                GLES20.glGenTextures(1, maskTextureIds, 0);
                                bindTexture(maskTextureIds[0]);
                                GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                                GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                                GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                                GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, view.bitmapRenderer.getSubtitleBitmap(player.room), 0);
                                glMaskTextureIds[player.room] = maskTextureIds[0];

                                view.bitmapRenderer.recycleLabel(player.room);
                            }

                            // Label height is a seventh of the cell's on-screen radius (using a
                            // radius of at least 5), but at least 5 pixels and at least 2.5
                            // density units. Example: radius 70 at scale 2 gives 20 pixels.
                            float size = Math.max(focusCell.radius, 5.0F) * scale * 0.14285715F;
                            if (size < 5.0F) {
                                size = 5.0F;
                            }
                            if (size < 2.5F * (view.displayMetrics.densityDpi / 160.0F)) {
                                size = 2.5F * (view.displayMetrics.densityDpi / 160.0F);
                            }
                            float height = size * textureScaleY[player.room];
                            float width = size * textureScaleX[player.room];
                            float centerX = (focusCell.oldX - view.player.oldX) * scale;
                            float centerX2 = halfWidth + centerX;
                            float centerY2 = (view.player.oldY - focusCell.oldY) * scale + halfHeight;

                            if (!(centerX2 + width < 0.0F) && !(centerX2 - width > viewWidth) && !(centerY2 + height < 0.0F) && !(centerY2 - height > viewHeight)) {
                                // The subtitle is hidden for the local player when there is no
                                // login ticket and the play state is not SINGLE, and hidden for
                                // everyone when both clan names and levels are off.
                                boolean showScoreboard = !((player == view.player && loginTicket == null && client.getPlayState() != GameMode2.SINGLE)
                                        || (!view.bitmapRenderer.showLabel && !view.bitmapRenderer.showSubtitle));

                                if (showScoreboard) {
                                    bindTexture(glMaskTextureIds[player.room]);
                                    if ((view.player.cellCount > 0) || (view.respawnTimer > 0.0F)) {
                                        // Placed 1.6 label heights below the name, since screen y
                                        // grows downward, and half as wide as the name quad.
                                        setTransformFull(centerX2, centerY2 + 1.6F * height, width / 2.0F, height, 0.0F, focusCell.drift);
                                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, maxItems);
                                    }
                                }

                                if ((view.player.cellCount > 0) || (view.respawnTimer > 0.0F)) {
                                    bindTexture(glTextureIds[player.room]);
                                    setTransformFull(centerX2, centerY2, width, height, 0.0F, focusCell.drift);
                                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, maxItems);
                                }
                            }
                        }
                    }
                } else {
                    // While names are off, the emitters follow the current texts and level, so
                    // turning names on does not by itself rebuild labels; the lastScoreboardMode
                    // check resets comboCount for that.
                    for (Player player : view.players) {
                        view.playerRenderers[player.room].primaryText = player.name;
                        view.playerRenderers[player.room].secondaryText = player.skinName;
                        view.playerRenderers[player.room].comboCount = Experience.levelFromXp(player.totals.xp);
                    }
                }

                // CTF and SOCCER balls; on SMALL and TINY maps only the first two are drawn.
                if ((view.gameMode == GameMode.CTF) || (view.gameMode == GameMode.SOCCER)) {
                    for (int i = 0; i < view.teams.length; i++) {
                        Ball ball = view.teams[i];
                        if (((mapSize == MapSize.SMALL) || (mapSize == MapSize.TINY)) && (i > 1)) {
                            break;
                        }
                        bindTexture(view.gameMode == GameMode.SOCCER ? soccerTexture : nebulaTextures[ball.board.typeId]);

                        // Balls not owned by the local team are drawn at half alpha while the
                        // local player's zoomX is positive.
                        if ((ball.board != view.player.team) && (view.player.zoomX > 0.0F)) {
                            GLES20.glUniform4fv(colorLocation, 1, colorTranslucentWhite, 0);
                        } else {
                            GLES20.glUniform4fv(colorLocation, 1, colorWhite, 0);
                        }
                        float ballDrawX = (ball.oldX - view.player.oldX) * scale + halfWidth;
                        float ballDrawY = (view.player.oldY - ball.oldY) * scale + halfHeight;
                        float ballRadius = ball.radius * scale;
                        if (!(ballDrawX + ballRadius < 0.0F) && !(ballDrawX - ballRadius > viewWidth) && !(ballDrawY + ballRadius < 0.0F) && !(ballDrawY - ballRadius > viewHeight)) {
                            int ballLod = lodForRadius(ballRadius);
                            maxItems = circlePointLists[ballLod].length / 2;
                            GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists[ballLod]);
                            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists2[ballLod]);
                            setTransform(ballDrawX, ballDrawY, ballRadius, 0.0F);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);
                        }
                    }
                }

                // Depth test off: bubbles, the joystick and the HUD are drawn in order over
                // everything else.
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                bindTexture(blackHoleTexture);
                // Bubbles not eaten use the black hole texture, rotated by velocityX.
                for (Pellet2 bubble : view.bubbles) {
                    if (!(bubble.velocityY <= 0.0F) && !bubble.eaten) {
                        GLES20.glUniform4fv(colorLocation, 1, colorWhite, 0);
                        float bubbleDrawX = (bubble.oldX - view.player.oldX) * scale + halfWidth;
                        float bubbleDrawY = (view.player.oldY - bubble.oldY) * scale + halfHeight;
                        float bubbleRadius = bubble.size * scale;
                        if (!(bubbleDrawX + bubbleRadius < 0.0F) && !(bubbleDrawX - bubbleRadius > viewWidth) && !(bubbleDrawY + bubbleRadius < 0.0F) && !(bubbleDrawY - bubbleRadius > viewHeight)) {
                            int bubbleLod = lodForRadius(bubbleRadius);
                            maxItems = circlePointLists[bubbleLod].length / 2;
                            GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists[bubbleLod]);
                            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists2[bubbleLod]);
                            setTransformWithAngle(bubbleDrawX, bubbleDrawY, bubbleRadius, bubble.velocityX, 0.0F);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);
                        }
                    }
                }
                bindTexture(energyWellTexture);
                for (Pellet2 bubble : view.bubbles) {
                    if (!(bubble.velocityY <= 0.0F) && bubble.eaten) {
                        // Eaten bubbles lose 0.01 radians of angle per frame, so the energy-well
                        // texture keeps spinning.
                        bubble.velocityX -= 0.01F;
                        GLES20.glUniform4fv(colorLocation, 1, colorWhite, 0);
                        float bubbleDrawX = (bubble.oldX - view.player.oldX) * scale + halfWidth;
                        float bubbleDrawY = (view.player.oldY - bubble.oldY) * scale + halfHeight;
                        float bubbleRadius = bubble.size * scale;
                        if (!(bubbleDrawX + bubbleRadius < 0.0F) && !(bubbleDrawX - bubbleRadius > viewWidth) && !(bubbleDrawY + bubbleRadius < 0.0F) && !(bubbleDrawY - bubbleRadius > viewHeight)) {
                            int bubbleLod = lodForRadius(bubbleRadius);
                            maxItems = circlePointLists[bubbleLod].length / 2;
                            GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists[bubbleLod]);
                            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists2[bubbleLod]);
                            setTransformWithAngle(bubbleDrawX, bubbleDrawY, bubbleRadius, bubble.velocityX, 0.0F);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);
                        }
                    }
                }
                bindTexture(novaTexture);
                for (Pellet2 bubble : view.bubbles) {
                    // Nova for bubbles of size up to 11.737499. The draw radius rises as 5 * (size
                    // + 1) * scale below 7.825 and falls as 5 * (16.65 - size) * scale from there
                    // on; at scale 1, size 3 gives 20 and size 10 gives 33.25. It turns 100 times
                    // faster than the bubble's angle.
                    if (!(bubble.velocityY <= 0.0F) && !(bubble.size > 11.737499F)) {
                        GLES20.glUniform4fv(colorLocation, 1, colorWhite, 0);
                        float novaDrawX = (bubble.oldX - view.player.oldX) * scale + halfWidth;
                        float novaDrawY = (view.player.oldY - bubble.oldY) * scale + halfHeight;
                        float novaDrawSize;
                        if (bubble.size < 7.825F) {
                            novaDrawSize = 5.0F * (bubble.size + 1.0F) * scale;
                        } else {
                            novaDrawSize = 5.0F * (15.65F - bubble.size + 1.0F) * scale;
                        }
                        if (!(novaDrawX + novaDrawSize < 0.0F) && !(novaDrawX - novaDrawSize > viewWidth) && !(novaDrawY + novaDrawSize < 0.0F) && !(novaDrawY - novaDrawSize > viewHeight)) {
                            int novaLod = lodForRadius(novaDrawSize);
                            maxItems = circlePointLists[novaLod].length / 2;
                            GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists[novaLod]);
                            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists2[novaLod]);
                            setTransformWithAngle(novaDrawX, novaDrawY, novaDrawSize, 100.0F * bubble.velocityX, 0.0F);
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);
                        }
                    }
                }

                // touchscreen joystick
                if ((view.gameController != null) && (OptionsFragment.optionsVisible || session.alive) && ((controlMode == ControlMode.NORMAL) || (controlMode == ControlMode.RELATIVE))) {
                    // Joystick: a base circle at the controller center, a knob at 0.4 of its
                    // radius, then a 4-pixel line between them. It is dark on the white theme and
                    // light otherwise.
                    float radius = view.gameController.pixelRadius;

                    int zoomLod = lodForRadius(radius);
                    maxItems = circlePointLists[zoomLod].length / 2;
                    GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists[zoomLod]);
                    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists2[zoomLod]);
                    bindTexture(whiteTexture);

                    if (background == BackgroundStyle.GRID_WHITE) {
                        view.colorToRgba(tempColor, 0x70000000);
                    } else {
                        view.colorToRgba(tempColor, 0x7fffffff);
                    }

                    GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                    setTransform(view.gameController.centerX, view.gameController.centerY, radius, 0.0F);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);

                    GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                    setTransform(view.gameController.stickX, view.gameController.stickY, 0.4F * radius, 0.0F);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, maxItems);

                    maxItems = lineVertices.length / 2;
                    GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, lineBuffer);
                    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, lineTexBuffer);
                    GLES20.glLineWidth(clampLineWidth(4.0F));

                    float centerX = (view.gameController.centerX + view.gameController.stickX) / 2.0F;
                    float centerY = (view.gameController.centerY + view.gameController.stickY) / 2.0F;
                    float dx = view.gameController.centerX - view.gameController.stickX;
                    float dy = view.gameController.centerY - view.gameController.stickY;
                    // The angle is negated because pixel y runs downward while the shader rotates
                    // counterclockwise in clip space.
                    float angle = (float) -Math.atan2(dy, dx);
                    float length = (float) Math.sqrt(dx * dx + dy * dy);

                    if (background == BackgroundStyle.GRID_WHITE) {
                        view.colorToRgba(tempColor, 0xf0000000);
                    } else {
                        view.colorToRgba(tempColor, 0xffffffff);
                    }

                    GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);

                    setTransformWithAngle(centerX, centerY, length / 2.0F, angle, 0.0F);
                    GLES20.glDrawArrays(GLES20.GL_LINES, 0, maxItems);
                }

                if ((view.gameController != null) && (OptionsFragment.optionsVisible || session.alive)) {
                    // The first button is shown when view.initialized is set or the options are
                    // open; the second when view.ready is set or the options are open.
                    if (view.initialized || OptionsFragment.optionsVisible) {
                        bindTexture(ejectTexture);
                        maxItems = rect_vertices.length / 2;
                        GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectBuffer);
                        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectTexBuffer);
                        GLES20.glUniform4fv(colorLocation, 1, colorWhite, 0);

                        if (background == BackgroundStyle.GRID_WHITE) {
                            view.colorToRgba(tempColor, 0x70000000);
                        } else {
                            view.colorToRgba(tempColor, 0xffffffff);
                        }

                        float buttonW = view.gameController.primaryRect.width() / 2.0F;
                        float buttonH = view.gameController.primaryRect.height() / 2.0F;

                        // Within 100 ms after the matching timestamp, the button shrinks from 1.1
                        // times its half-size by 0.001 per millisecond. Example: 40 ms gives 1.06.
                        long delta = frameTimeMillis - view.lastUpdate;
                        if ((delta > 0L) && (delta < 100L)) {
                            buttonW *= 1.1F + (view.lastUpdate - frameTimeMillis) / 1000.0F;
                            buttonH *= 1.1F + (view.lastUpdate - frameTimeMillis) / 1000.0F;
                        }

                        GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                        setTransformFull(view.gameController.primaryRect.exactCenterX(), view.gameController.primaryRect.exactCenterY(), buttonW, buttonH, 0.0F, 0.0F);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, maxItems);
                    }
                    if (view.ready || OptionsFragment.optionsVisible) {
                        bindTexture(splitTexture);
                        maxItems = rect_vertices.length / 2;
                        GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectBuffer);
                        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectTexBuffer);
                        GLES20.glUniform4fv(colorLocation, 1, colorWhite, 0);

                        if (background == BackgroundStyle.GRID_WHITE) {
                            view.colorToRgba(tempColor, 0x70000000);
                        } else {
                            view.colorToRgba(tempColor, 0xffffffff);
                        }

                        float buttonW = view.gameController.secondaryRect.width() / 2.0F;
                        float buttonH = view.gameController.secondaryRect.height() / 2.0F;

                        long delta = frameTimeMillis - view.lastRender;

                        if ((delta > 0L) && (delta < 100L)) {
                            buttonW *= 1.1F + (view.lastRender - frameTimeMillis) / 1000.0F;
                            buttonH *= 1.1F + (view.lastRender - frameTimeMillis) / 1000.0F;
                        }

                        GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                        setTransformFull(view.gameController.secondaryRect.exactCenterX(), view.gameController.secondaryRect.exactCenterY(), buttonW, buttonH, 0.0F, 0.0F);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, maxItems);
                    }
                }
                // Drawn every frame once a scoreboard bitmap exists, even while a newer one is
                // being prepared.
                if (hudTexturePending) {
                    tempColor[0] = 1.0F;
                    tempColor[1] = 1.0F;
                    tempColor[2] = 1.0F;
                    tempColor[3] = 1.0F;

                    bindTexture(emptyTexture);

                    // Example at 480 dpi: hudScale is 1.5, giving a 600 x 300 pixel quad centered
                    // 306 pixels from the right edge and 150 from the top. It touches the top edge
                    // and leaves a 6-pixel right margin.
                    float hudScale = view.displayMetrics.densityDpi / 160.0F / 2.0F;

                    float w = 100.0F * hudScale;
                    float h = 200.0F * hudScale;

                    maxItems = rect_vertices.length / 2;
                    GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectBuffer);
                    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectTexBuffer);
                    GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);

                    setTransformFull(viewWidth - h - 2.0F * (view.displayMetrics.densityDpi / 160.0F), w, h, w, 0.0F, 0.0F);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, maxItems);
                }

                // collected points popup
                if ((loginTicket != null) || (client.getPlayState() == GameMode2.SINGLE)) {
                    if ((view.counter.get() > 0) && (view.bitmapRenderer.getXpState() == LoadState.IDLE)) {
                        // The counter is read and zeroed in one call.
                        int amount = view.counter.getAndSet(0);

                        // New points add to the running total and restart the fade timer, and the
                        // bitmap is requested for the new total.
                        if (amount > 0) {
                            lastCollectionTime = frameTimeMillis;
                            pendingPoints = amount + pendingPoints;
                            view.bitmapRenderer.requestXp(pendingPoints);
                        }
                    } else if ((view.bitmapRenderer.getXpState() == LoadState.LOADED) && !textureUploadPending) {
                        bindTexture(placeholderTexture);
                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, view.bitmapRenderer.getXpBitmap(), 0);
                        view.bitmapRenderer.recycleXp();

                        textureUploadPending = true;
                        pointsPopupActive = true;
                    }

                    // Fully opaque for the first second, then alpha (1500 - t) / 1000, for example
                    // 0.25 at 1250 ms. After 1500 ms the total resets and the popup stops.
                    if ((pendingPoints > 0) && pointsPopupActive) {
                        tempColor[0] = 0.5F;
                        tempColor[1] = 1.0F;
                        tempColor[2] = 1.0F;
                        tempColor[3] = 1.0F;

                        long elapsedTime = frameTimeMillis - lastCollectionTime;
                        if (elapsedTime > 1000L) {
                            tempColor[3] = (1500L - elapsedTime) / 1000.0F;
                        }

                        if (elapsedTime > 1500L) {
                            pendingPoints = 0;
                            pointsPopupActive = false;
                        }

                        bindTexture(placeholderTexture);

                        // Example at 480 dpi: popupScale is 18, giving a 180 x 36 pixel quad whose
                        // left edge is 312 pixels from the left and whose top edge is 18 pixels
                        // from the top.
                        float popupScale = 12.0F * (view.displayMetrics.densityDpi / 160.0F) / 2.0F;
                        float h = popupScale * 1.0F;
                        float w = popupScale * 5.0F;

                        maxItems = rect_vertices.length / 2;
                        GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectBuffer);
                        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, rectTexBuffer);
                        GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);

                        setTransformFull(104.0F * (view.displayMetrics.densityDpi / 160.0F) + w, h + 6.0F * (view.displayMetrics.densityDpi / 160.0F), w, h, 0.0F, 0.0F);
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, maxItems);
                    }
                }

                // Restores the state that the next frame's opaque pass expects.
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                GLES20.glDisable(GLES20.GL_BLEND);
                GLES20.glDepthMask(true);

                GLES20.glDisableVertexAttribArray(vertexPositionLocation);
                GLES20.glDisableVertexAttribArray(texCoordLocation);

                // Errors from the whole frame are logged every time; the dialog appears only for
                // the first one.
                int glError = GLES20.glGetError();
                if (glError != 0) {
                    AsyncLogger.log(Level.SEVERE, "RUNTUME OGL ERROR: " + glError);
                    if (!glErrorReported) {
                        glErrorReported = true;
                        ((Activity) view.getContext()).runOnUiThread(new RuntimeErrorDialog(this, glError));
                    }
                }
                // Kept for the next frame's elapsed time and for the names-toggle check.
                view.lastFrameTime = frameTimeMillis;
                lastScoreboardMode = namesEnabled;
            }
        }
    }

    /**
     * Switching program also forgets the cached texture, so the next bindTexture always calls
     * glBindTexture.
     */
    private void useProgram(int programId) {
        if (programId != currentProgram) {
            GLES20.glUseProgram(programId);
            currentProgram = programId;
            boundTexture = -1;
        }
    }

    /**
     * Draws one live cell from its trail. It may upload the skin icon, then draws the fill, the
     * outline behind it, and a glow for players whose comboCount is 50 or more. blendedPass tells
     * it the caller has already enabled blending.
     */
    private void drawEntity(Player player, Blob cell, SparkEmitter emitter, Skin skin, boolean specialEffectsEnabled, boolean blendedPass, boolean avatarEnabled, boolean mushinessEnabled) {
        if (!cell.isStopped()) {
            RibbonTrail particle = emitter.trails[cell.typeId];
            // Position and radius come from the trail, already in pixels from its update earlier
            // this frame.
            float cellX = particle.originX;
            float cellY = particle.originY;
            float cellSize = particle.scale;

            // Requires an active trail and a nonzero speedBoost, the same filter used when
            // collecting cells.
            if (particle.active && (cell.speedBoost != 0.0F)) {
                // True when the icon texture belongs to this skin. On the frame of the upload it
                // is still false, so the cell is drawn in plain color once and textured from the
                // next frame on.
                boolean valid = (overlayTextureIds[player.room] == player.skin);

                // Icons go through the same IDLE, request, LOADED steps, and only when this frame
                // has had no upload yet. overlayTextureIds takes getIconType's value for the
                // loaded bitmap, so an icon for a skin the player no longer uses fails the check
                // on the next frame.
                if (!valid && (skin != Skin.misc_none) && avatarEnabled && !textureUploadPending) {
                    if (view.bitmapRenderer.getIconState(player.room) == LoadState.IDLE) {
                        view.bitmapRenderer.requestIcon(player.room, player.skin);
                        overlayTextureIds[player.room] = -1;
                    } else if (view.bitmapRenderer.getIconState(player.room) == LoadState.LOADED) {
                        Bitmap bm = view.bitmapRenderer.getIconBitmap(player.room);

                        if (bm != null) {
                            textureUploadPending = true;
                            int[] temp = new int[1];

                            if (labelTextureIds[player.room] != -1) {
                                temp[0] = labelTextureIds[player.room];
                                GLES20.glDeleteTextures(1, temp, 0);
                            }

                            overlayTextureIds[player.room] = view.bitmapRenderer.getIconType(player.room);
                            GLES20.glGenTextures(1, temp, 0);
                            bindTexture(temp[0]);
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bm, 0);

                            labelTextureIds[player.room] = temp[0];
                        }

                        view.bitmapRenderer.recycleIcon(player.room);
                    }
                }

                // Example, with toPixels giving 1.5 for 0.5 and 4.5 for 1.5: radius 100 gives 2.5
                // + 1.5 = 4, so the fill has radius 96 and the outline 104.
                float borderSize = borderWidthFactor * cellSize + baseBorderWidth;
                if (borderSize < minBorderWidth) {
                    borderSize = minBorderWidth;
                }

                if (borderSize > maxBorderWidth) {
                    borderSize = maxBorderWidth;
                }

                // Textured fill when the icon is valid: the base color is white, with alpha 0.45
                // when the lowest stateFlags bit is set, otherwise a per-skin alpha or color when
                // effects are on.
                if ((skin != Skin.misc_none) && avatarEnabled && (labelTextureIds[player.room] != -1) && valid) {
                    for (int i = 0; i < tempColor.length; i++) {
                        tempColor[i] = colorWhite[i];
                    }
                    if ((player.stateFlags & 1) != 0) {
                        tempColor[3] = 0.45F;
                        bindTexture(labelTextureIds[player.room]);
                    } else if (specialEffectsEnabled) {
                        switch (skin) {
                            case misc_bauble:
                                tempColor[3] = 0.5F;
                                break;
                            case scifi_pastry_cat:
                            case scifi_galaxy:
                            case scifi_plasma:
                                tempColor[3] = 0.75F;
                                break;
                            case misc_rain:
                            case misc_snow:
                            case scifi_dust:
                            case misc_woofer:
                            case misc_spiral:
                                tempColor[3] = 1.0F;
                                break;
                            case misc_camo:
                                // Alpha follows the trail angle, ranging from 0 to 1.
                                tempColor[3] = (float) ((Math.sin(particle.angle) + 1.0) / 2.0);
                                break;
                            case misc_spiral_2:
                            case misc_spiderweb:
                            case misc_ourboros:
                            case misc_discoball:
                            case misc_lightning_ball:
                                for (int i = 0; i < tempColor.length; i++) {
                                    tempColor[i] = particle.currentColor[i];
                                }
                                break;
                            case misc_bulb:
                                // Bulbs switch with the trail's flipped flag between a warm tint
                                // and half gray.
                                if (particle.flipped) {
                                    tempColor[0] = 1.0F;
                                    tempColor[1] = 1.0F;
                                    tempColor[2] = 0.75F;
                                    tempColor[3] = 1.0F;
                                    break;
                                }
                                for (int i = 0; i < tempColor.length; i++) {
                                    tempColor[i] = 0.5F;
                                }
                                break;
                            default:
                                break;
                        }

                        // Chomp skins switch textures every 30 frames. The phase shifts the
                        // starting point, so phase 0.5 moves it by 30 frames.
                        if ((skin == Skin.misc_chomp_1) && ((view.frameCount + (int) (60.0F * particle.phase)) % 60L < 30L)) {
                            bindTexture(chompTexture);
                        } else {
                            bindTexture(labelTextureIds[player.room]);
                        }
                    } else {
                        bindTexture(labelTextureIds[player.room]);
                    }
                } else {
                    // Untextured fill, in team color in team modes and player color otherwise,
                    // with 0.45 alpha when the lowest stateFlags bit is set.
                    int color = (view.gameMode != GameMode.FFA) && (view.gameMode != GameMode.FFA_TIME) && (view.gameMode != GameMode.SURVIVAL) && (player.team != null) ? player.team.color : player.color;

                    view.colorToRgba(tempColor, color);
                    if ((player.stateFlags & 1) != 0) {
                        tempColor[3] = 0.45F;
                    }
                    bindTexture(whiteTexture);
                }

                clampArray(tempColor, 0.0F, 1.0F);
                GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                // Fill at the cell's pulse depth, shrunk by the border.
                setTransform(cellX, cellY, cellSize - borderSize, cell.pulse);

                // Texture animation needs avatars, effects and a matching icon. Each mode set here
                // is reset after the draw, because uniforms and wrap modes persist into later
                // draws.
                boolean special = avatarEnabled && specialEffectsEnabled && valid;

                if (special) {
                    switch (skin) {
                        case scifi_pastry_cat:
                            GLES20.glUniform1f(textureRevolutionLocation, particle.angle);
                            break;
                        case scifi_galaxy:
                        case misc_spiral_2:
                        case misc_ourboros:
                        case misc_chomp_1:
                        case misc_saw:
                        case misc_pointer:
                        case misc_hourglass:
                        case misc_spiral:
                        case scifi_comet:
                            GLES20.glUniform1f(textureRotationLocation, particle.angle);
                            break;
                        case misc_rain:
                        case misc_snow:
                            // Rain and snow tile the icon and scroll it by one texture height for
                            // each 2 pi of trail angle.
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
                            GLES20.glUniform2f(textureOffsetLocation, 0.0F, (float) (-particle.angle / 6.283185307179586));
                            break;
                        case scifi_dust:
                        case scifi_dust_blue:
                        case scifi_dust_red:
                        case misc_circuit_2:
                        case scifi_plasma:
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
                            // Dust, circuit and plasma tile the icon and shift it by the cell
                            // position divided by its radius, scaled by 0.15.
                            GLES20.glUniform2f(textureOffsetLocation, cell.oldX * 0.15F / cell.radius, -cell.oldY * 0.15F / cell.radius);
                            break;
                        case misc_heart:
                        case misc_woofer:
                            GLES20.glUniform1f(textureZoomLocation, particle.angle);
                            break;
                        default:
                            break;
                    }
                }

                // The draw count comes from particle.pointCount, so it must not exceed the (level
                // + 1) * 8 + 2 vertices in that level's buffers.
                int segmentCount = particle.pointCount;

                for (int i = 0; i < particle.pointCount; i++) {
                    circle_scratchBuffer[particle.level][(i * 2 + 0)] = particle.pointX[i];
                    circle_scratchBuffer[particle.level][(i * 2 + 1)] = particle.pointY[i];
                }

                FloatBuffer scratch = circle_bufferLists[particle.level];
                // With mushiness on, the deformed points are copied into the level's writable
                // buffer; otherwise the fixed fan is drawn. Texture coordinates always come from
                // the undeformed fan, so the texture stretches with the outline.
                if (mushinessEnabled) {
                    scratch = circle_bufferLists1[particle.level];
                    ((Buffer) scratch).position(0);
                    scratch.put(circle_scratchBuffer[particle.level]);
                    ((Buffer) scratch).position(0);
                }

                GLES20.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, scratch);
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 2, circle_bufferLists2[particle.level]);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, segmentCount);

                if (special) {
                    switch (skin) {
                        case scifi_pastry_cat:
                            GLES20.glUniform1f(textureRevolutionLocation, -1.0F);
                            break;
                        case scifi_galaxy:
                        case misc_spiral_2:
                        case misc_ourboros:
                        case misc_chomp_1:
                        case misc_saw:
                        case misc_pointer:
                        case misc_hourglass:
                        case misc_spiral:
                        case scifi_comet:
                            GLES20.glUniform1f(textureRotationLocation, -1.0F);
                            break;
                        case misc_rain:
                        case misc_snow:
                        case scifi_dust:
                        case scifi_dust_blue:
                        case scifi_dust_red:
                        case misc_circuit_2:
                        case scifi_plasma:
                            GLES20.glUniform2f(textureOffsetLocation, 0.0F, 0.0F);
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                            break;
                        case misc_heart:
                        case misc_woofer:
                            GLES20.glUniform1f(textureZoomLocation, 1.0F);
                            break;
                        default:
                            break;
                    }
                }

                // Outline in the team ring color or the player's outline color, larger by the
                // border and at the deeper decay depth, so only the ring outside the fill shows.
                bindTexture(whiteTexture);

                int outlineColor = (view.gameMode != GameMode.FFA) && (view.gameMode != GameMode.FFA_TIME) && (view.gameMode != GameMode.SURVIVAL) && (player.team != null) ? player.team.ringColor : player.outlineColor;

                view.colorToRgba(tempColor, outlineColor);
                if ((player.stateFlags & 1) != 0) {
                    tempColor[3] = 0.45F;
                }

                GLES20.glUniform4fv(colorLocation, 1, tempColor, 0);
                setTransform(cellX, cellY, cellSize + borderSize, cell.decay);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, segmentCount);

                // glow for high-level players
                if (specialEffectsEnabled && (emitter.comboCount >= 50)) {
                    // The glow needs blending, so in the opaque pass blending is turned on just
                    // for this draw. Depth writes are off so the glow does not hide later cells.
                    // It sits half a depth slot behind the outline, at 1.35 times the outline's
                    // size.
                    if (!blendedPass) {
                        GLES20.glEnable(GLES20.GL_BLEND);
                    }
                    bindTexture(backgroundNovaTexture);
                    GLES20.glDepthMask(false);
                    setTransform(cellX, cellY, (cellSize + borderSize) * 1.35F, cell.decay + 0.001301823F);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, segmentCount);
                    GLES20.glDepthMask(true);
                    if (!blendedPass) {
                        GLES20.glDisable(GLES20.GL_BLEND);
                    }
                }
            }
        }
    }

    /**
     * Cache for glBindTexture. It tracks texture unit 0, the only unit this renderer makes active.
     */
    private void bindTexture(int texture) {
        if (boundTexture != texture) {
            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, texture);
            boundTexture = texture;
        }
    }

    /**
     * Clamps every element in place.
     */
    private void clampArray(float[] array, float min, float max) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] < min) {
                array[i] = min;
            }
            if (array[i] > max) {
                array[i] = max;
            }
        }
    }

    /**
     * Keeps line widths inside the range read in onSurfaceChanged; for example, with a range of 1
     * to 10, 0.4 becomes 1 and 25 becomes 10.
     */
    private float clampLineWidth(float value) {
        if (value < minZoom) {
            value = minZoom;
        } else if (value > maxZoom) {
            value = maxZoom;
        }
        return value;
    }

    // picks one of the 10 circle tessellations by on-screen radius
    private int lodForRadius(float distance) {
        // The level is sqrt(radius) / 19, truncated, then kept in 0..9. Example: radius 100 gives
        // 0.53, level 0 with 8 segments; radius 400 gives 1.05, level 1; radius 30000 gives 9.1,
        // level 9 with 80 segments.
        int level = (int) NumberUtil.clamp(Math.sqrt(distance) / 19.0 * 1.0, 0.0, 9.0);

        if (level < 0) {
            level = 0;
        }

        return level > 9 ? 9 : level;
    }
}
