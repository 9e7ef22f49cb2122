/*
 * An OpenGL ES 2 surface view that holds the client-side state of a match: fixed pools of players,
 * spark emitters, pellets, pickups, bubbles, team records and cell renderers, all created once in
 * the constructor so later frames reuse the objects. Drawing is handed to a GameRenderer built
 * with this view, and the package-private fields are the state it and other package classes share.
 * It also has geometry helpers that pull a cell's ribbon-trail points back so the trail does not
 * reach into a neighbouring cell or past the world square, and a helper that splits a packed
 * colour into four float components.
 */
package zenvivo.nebulous.classic.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.controls.VirtualJoystick;
import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.Ball;
import zenvivo.nebulous.game.Blob;
import zenvivo.nebulous.game.Blob2;
import zenvivo.nebulous.game.Circle;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.Pellet;
import zenvivo.nebulous.game.Pellet2;
import zenvivo.nebulous.game.Pickup;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.Team;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class GameView extends GLSurfaceView {

	public GameView(Context context, AttributeSet attrs) {

		super(context, attrs);
		// The client version has to be set before setRenderer.
		this.setEGLContextClientVersion(2);

		// Scale against the 160 dpi baseline: a 480 dpi screen gives 3.0, so sizes of 36 and 45
		// pixels.
		float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
		this.bitmapRenderer = new AsyncBitmapRenderer(density * 12f, context, density * 15f);

		// Field initializers have already run at this point, so the arrays filled below already
		// exist.
		this.renderer = new GameRenderer(this);
		// Set the Renderer for drawing on the GLSurfaceView
		this.setRenderer(this.renderer);

		this.outlinePaint.setColor(Color.rgb(0, 0, 255));
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		this.outlinePaint.setStrokeWidth(5);

		for (int i = 0; i < this.pelletColors.length; ++i) {

			// Each channel falls in [100, 235], so every pellet colour is light; one colour per
			// slot of the 504-entry pellet pool.
			int r = random.nextInt(100 + 36) + 100;
			int g = random.nextInt(100 + 36) + 100;
			int b = random.nextInt(100 + 36) + 100;
			this.pelletColors[i] = Color.rgb(r, g, b);
		}

		// Matches the length of players and playerRenderers.
		int maxPlayers = 24;

		for (int i = 0; i < maxPlayers; ++i) {
			this.players[i] = new Player(0, 0, 0, 0, "", 0, 0, GameMode.FFA, zenvivo.nebulous.game.Visibility.PUBLIC, Presence.ONLINE, "");
			this.playerRenderers[i] = new SparkEmitter(this);
		}

		for (int i = 0; i < 10; ++i) {
			this.bubbles[i] = new Pellet2(0, 0, 0, true);
		}

		for (int i = 0; i < 46; ++i) {
			this.food[i] = new Pellet(0, 0, 0, 0, 0, 0, 0);
		}

		for (int i = 0; i < 504; ++i) {
			this.pellets[i] = new Pickup(0, 0, (short) 0);
		}

		// gameMode still holds its initial FFA value here.
		this.neutralTeam = new Team("NEUTRAL", -1, AbstractGameServer.NORMAL_SIZE, this.gameMode);
		this.teamInfos[0] = new Team(this.getContext().getString(R.string.Red_Team), 0, AbstractGameServer.NORMAL_SIZE, this.gameMode);
		this.teamInfos[1] = new Team(this.getContext().getString(R.string.Green_Team), 1, AbstractGameServer.NORMAL_SIZE, this.gameMode);
		this.teamInfos[2] = new Team(this.getContext().getString(R.string.Blue_Team), 2, AbstractGameServer.NORMAL_SIZE, this.gameMode);
		this.teamInfos[3] = new Team(this.getContext().getString(R.string.Yellow_Team), 3, AbstractGameServer.NORMAL_SIZE, this.gameMode);

		this.teams[0] = new Ball(this.teamInfos[0], this.gameMode, this.random, AbstractGameServer.NORMAL_SIZE);
		this.teams[1] = new Ball(this.teamInfos[1], this.gameMode, this.random, AbstractGameServer.NORMAL_SIZE);
		this.teams[2] = new Ball(this.teamInfos[2], this.gameMode, this.random, AbstractGameServer.NORMAL_SIZE);
		this.teams[3] = new Ball(this.teamInfos[3], this.gameMode, this.random, AbstractGameServer.NORMAL_SIZE);

		for (int i = 0; i < this.cellRenderers.length; ++i) {
			this.cellRenderers[i] = new ViewSortKey(this);
		}
	}

	/**
	 * Swaps from both ends with j starting at count, so count is the last index included, not a
	 * length: reversing n elements needs n - 1, and passing the array length reads past its end.
	 */
	public static void reverse(Object[] array, int count) {

		for (int i = 0, j = count; i < j; i++, j--) {

			Object tmp = array[i];
			array[i] = array[j];
			array[j] = tmp;
		}
	}

	// Pulls back the trail points of cell1 that reach into cell2.
	final void clipAgainstCell(RibbonTrail trail, Blob cell1, Blob2 cell2, float maxLength) {

		// The second cell's offset from the first, from their previous positions.
		float dx = cell2.oldX - cell1.oldX;
		float dy = cell2.oldY - cell1.oldY;

		// k1 x + k2 y = k4 is the radical line between a circle of radius radius3 at cell1 and one
		// of radius maxLength at cell2; with dx 10, dy 0 and both radii 6, k1 is 20 and k4 is 100,
		// giving the midpoint line x = 5.
		float d = cell1.radius3 * cell1.radius3;
		float k1 = 2 * dx;
		float k2 = 2 * dy;
		float k3 = dx * dx + dy * dy;
		float k4 = d - maxLength * maxLength + k3;

		// No clipping when cell1 is larger than maxLength and the centre distance minus cell1's
		// radius is under half of maxLength.
		if (cell1.radius3 > maxLength && Math.sqrt(k3) - cell1.radius3 < maxLength * 0.5f) {
			return;
		}

		// The minimum kept distance is half of the larger of radius3 and Blob.SQRT5.
		float radius = Blob.SQRT5 > cell1.radius3 ? Blob.SQRT5 : cell1.radius3;
		this.clipHalfPlane(trail, cell1, radius * 0.5f, k1, k2, k4);
	}

	private void clipHalfPlane(RibbonTrail trail, Blob cell, float mininumDistance, float k1, float k2, float k4) {

		// If the ribbon gets so short that it looks terrible, don't retract it.
		if (Math.abs(k4) / Math.sqrt(k1 * k1 + k2 * k2) < mininumDistance) {
			return;
		}

		// The first and last trail points are never moved.
		for (int i = 1; i < trail.pointCount - 1; ++i) {

			// Trail points are stored in units of the cell radius; scaling puts them in world
			// units around the cell centre.
			float x = (cell.radius3 * trail.baseX[i]);
			float y = (cell.radius3 * trail.baseY[i]);

			// If the point is already in the half-plane
			if (x * k1 + y * k2 <= k4) {
				continue;
			}

			// Perpendicular of the point's direction from the anchor
			float perpX = 1;
			float perpY = -1f * x / y;
			if (y == 0) {
				perpX = 0;
				perpY = 1;
			}

			// Where the line through the anchor and the point meets the boundary k1 * x + k2 * y = k4
			float multiplier = k4 * perpY / (k1 * perpY - k2 * perpX);
			float newX = multiplier;
			float newY = -perpX / perpY * multiplier;

			// Back to the trail's unscaled coordinates
			newX = newX / cell.radius3;
			newY = newY / cell.radius3;

			// A point only moves when the crossing is nearer the anchor on some axis; with radius3
			// 10 and base point (0.8, 0.4), the boundary x = 5 gives a crossing at (5, 2.5),
			// stored as (0.5, 0.25).
			if (Math.abs(newX) < Math.abs(trail.baseX[i]) || Math.abs(newY) < Math.abs(trail.baseY[i])) {
				trail.baseX[i] = newX;
				trail.baseY[i] = newY;
			}
		}
	}

	// Keeps the trail of a cell inside the world bounds.
	final void clipToBounds(RibbonTrail trail, Blob cell, float worldSize) {

		if (cell.oldX - cell.radius3 < 0) {
			this.clipHalfPlane(trail, cell, 0.5f * cell.radius3, -1, 0, cell.oldX);
		}

		if (cell.oldX + cell.radius3 > worldSize) {
			this.clipHalfPlane(trail, cell, 0.5f * cell.radius3, 1, 0, worldSize - cell.oldX);
		}

		if (cell.oldY - cell.radius3 < 0) {
			this.clipHalfPlane(trail, cell, 0.5f * cell.radius3, 0, -1, cell.oldY);
		}

		if (cell.oldY + cell.radius3 > worldSize) {
			this.clipHalfPlane(trail, cell, 0.5f * cell.radius3, 0, 1, worldSize - cell.oldY);
		}
	}

	/**
	 * Two exact colour values are swapped for others in colour-blind mode before splitting.
	 */
	void colorToRgba(float[] rgba, int color) {

		if (this.colorBlindMode) {

			if (color == 0xff00e200) {
				color = 0xff009200;
			}

			if (color == 0xff00ff00) {
				color = 0xff00af00;
			}
		}

		// The lowest byte goes to slot 0, the next to slot 1, the third to slot 2 and the top byte
		// to slot 3, each divided by 255; 0xff009200 gives 0, about 0.573, 0 and 1.0.
		int color3 = (color >> 8) & 0xff;
		int color2 = (color >> 16) & 0xff;
		int color1 = (color >> 24) & 0xff;
		int color0 = color & 0xff;

		rgba[0] = color0 / 255f;
		rgba[1] = color3 / 255f;
		rgba[2] = color2 / 255f;
		rgba[3] = color1 / 255f;
	}

	public AtomicInteger counter = new AtomicInteger(0);
	long frameCount = 0;
	public float scrollOffset = 0;
	boolean colorBlindMode = false;
	float worldSize = AbstractGameServer.NORMAL_SIZE;

	public void setGameController(VirtualJoystick controller) {
		this.gameController = controller;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Null until the first size change, then refreshed on each one.
		this.displayMetrics = this.getResources().getDisplayMetrics();
	}

	// Renderer
	private final GameRenderer renderer;
	// Paint
	private Paint outlinePaint = new Paint();
	Random random = new Random(System.currentTimeMillis());
	/**
	 * One colour per pellet slot, 36 * 14 = 504.
	 */
	int[] pelletColors = new int[36 * 14];
	// State
	float targetZoom;
	float elapsed = 0f;
	WinnerZoomPhase viewState = WinnerZoomPhase.NONE;
	long lastFrameTime = System.currentTimeMillis();
	boolean initialized = false;
	boolean ready = false;
	// Display
	DisplayMetrics displayMetrics;
	final ViewSortKey[] cellRenderers = new ViewSortKey[192];
	Player player = new Player(0, 0, 0, 0, "", 0, 0, GameMode.FFA, zenvivo.nebulous.game.Visibility.PUBLIC, Presence.ONLINE, "");
	Player[] players = new Player[24];
	SparkEmitter[] playerRenderers = new SparkEmitter[24];
	Ball[] teams = new Ball[4];
	Team[] teamInfos = new Team[4];
	int teamCount = 0;
	Pellet2[] bubbles = new Pellet2[10];
	Pellet[] food = new Pellet[46];
	Pickup[] pellets = new Pickup[36 * 14];
	/**
	 * Starts at Short.MAX_VALUE, the largest short.
	 */
	short countdown = 0x7FFF;
	// A copy of the session's respawnTimer; -1 when no respawn is pending.
	float respawnTimer = -1f;
	/**
	 * Half the normal world size, the world's centre on each axis.
	 */
	float centerOffset = AbstractGameServer.NORMAL_SIZE / 2f;
	GameMode gameMode = GameMode.FFA;
	int[] teamCounts = new int[5];
	int[] teamTotals = new int[5];
	Circle target = null;
	Player emptyPlayer = new Player(0, 0, 0, -1, "NULL", AbstractGameServer.NORMAL_SIZE / 2f, AbstractGameServer.NORMAL_SIZE / 2f, GameMode.FFA, zenvivo.nebulous.game.Visibility.PUBLIC, Presence.ONLINE, "");
	long lastUpdate = 0;
	long lastRender = 0;
	VirtualJoystick gameController;
	final AsyncBitmapRenderer bitmapRenderer;
	Team neutralTeam;
}
