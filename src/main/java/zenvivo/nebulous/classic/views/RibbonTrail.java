package zenvivo.nebulous.classic.views;

import android.graphics.Color;

import zenvivo.nebulous.game.Skin;

/**
 * Stores per-cell animation data for a skin: outline points, rotation and color state.
 */
public class RibbonTrail
{
	/** Game view this trail belongs to. */
	final GameView view;
	/** Active flag passed to the last update. */
	public boolean active;
	/** Current level of the cell; the outline has 8 * (level + 1) segments. */
	public int level;
	/** Number of outline points, including the centre point and the closing point. */
	public int pointCount;
	/** Current outline point positions in the x-axis. */
	public float[] pointX;
	/** Current outline point positions in the y-axis. */
	public float[] pointY;
	/** Base outline point positions in the x-axis. */
	public float[] baseX;
	/** Base outline point positions in the y-axis. */
	public float[] baseY;
	/** Spare point buffer for the x-axis. */
	public float[] spareA;
	/** Spare point buffer for the y-axis. */
	public float[] spareB;
	/** Whether the outline points must be reset to the base shape on the next update. */
	public boolean needsReset;
	/** Rotation angle or animation value of the skin, depending on the skin. */
	public float angle;
	/** Random value fixed when the trail is created. */
	public final float phase;
	/** Toggle state used by the bulb and chomp skins. */
	public boolean flipped;
	/** Target color (RGBA, 0..1) used by color changing skins. */
	public float[] targetColor;
	/** Current color (RGBA, 0..1) used by color changing skins. */
	public float[] currentColor;
	/** Last x position, used to derive the direction of movement. */
	private float lastX;
	/** Last y position, used to derive the direction of movement. */
	private float lastY;
	/** Origin x value passed to the last update. */
	float originX;
	/** Origin y value passed to the last update. */
	float originY;
	/** Scale value passed to the last update. */
	float scale;
	
	/**
	 * Instantiates a new trail object.
	 * @param view The game view this trail belongs to.
	 */
	public RibbonTrail(GameView view){
		this.view = view;
		active = false;
		level = 0;
		pointCount = 0;
		// Buffers of 90 hold 8 * (level + 1) + 2 points, so level must stay within 0..10.
		pointX = new float[90];
		pointY = new float[90];
		baseX = new float[90];
		baseY = new float[90];
		spareA = new float[90];
		spareB = new float[90];
		needsReset = true;
		angle = (float) (view.random.nextFloat() * Math.PI * 2);
		phase = view.random.nextFloat();
		flipped = false;
		targetColor = new float[4];
		currentColor = new float[4];
		lastX = 0;
		lastY = 0;
	}
	
	/**
	 * Updates the animation state and the outline points of this trail for the given skin.
	 * @param emitter The sparkle emitter owning this trail.
	 * @param originX Origin x value.
	 * @param originY Origin y value.
	 * @param scale Scale value.
	 * @param active Active flag.
	 * @param level Current level of the cell.
	 * @param skinIndex Ordinal of the skin in use.
	 * @param x Current x position, used to derive the direction of movement.
	 * @param y Current y position, used to derive the direction of movement.
	 * @param isMyCell Whether the outline may keep its current points; if false they are reset to the base shape.
	 */
	public void update(SparkEmitter emitter, float originX, float originY, float scale, boolean active, int level, int skinIndex, float x, float y, boolean isMyCell){
		this.originX = originX;
		this.originY = originY;
		this.scale = scale;
		this.active = active;
		// Read before this.level is overwritten, because the resampling below needs the old
		// segment count.
		int lastLevel = 8 * (this.level + 1);
		this.level = level;
		int targetLevel = 8 * (level + 1);
		int lastPoints = pointCount;
		// Index 0 is the centre and the last index ends up a copy of index 1; level 0 gives 10
		// points.
		pointCount = targetLevel + 2;
		
		float dx = x - lastX;
		float dy = y - lastY;
		lastX = x;
		lastY = y;
		
		float angularVelocity = 1;
		if(skinIndex == Skin.scifi_pastry_cat.ordinal() ||
				skinIndex == Skin.misc_camo.ordinal() ||
				skinIndex == Skin.misc_spiral.ordinal()
		) angularVelocity = 4;
		else if(skinIndex == Skin.misc_rain.ordinal()) angularVelocity = 10;
		else if(skinIndex == Skin.misc_snow.ordinal()) angularVelocity = 5;
		else if(skinIndex == Skin.misc_spiral_2.ordinal()) angularVelocity = -6;
		else if(skinIndex == Skin.misc_saw.ordinal()) angularVelocity = -15;
		else if(skinIndex == Skin.misc_ourboros.ordinal()) angularVelocity = 0.5f;
		
		
		
		if(
				skinIndex == Skin.misc_chomp_1.ordinal() ||
				skinIndex == Skin.misc_pointer.ordinal() ||
				skinIndex == Skin.scifi_comet.ordinal()
		){
			// With under 0.001 of movement in both axes, the previous heading is kept.
			if(Math.abs(dx) > 0.001f || Math.abs(dy) > 0.001f){
				angle = (float) -Math.atan2(dy, dx);
				if(skinIndex == Skin.misc_pointer.ordinal()) angle += Math.PI / 2;
			}
			if(angle<0) angle += Math.PI * 2;
		}
		else if(skinIndex == Skin.misc_hourglass.ordinal()){
			// Tick 60 of each 120-tick cycle gives π/2.
			angle = (float) (((view.frameCount % 120) / 120.0) * Math.PI);
		}
		else if(skinIndex == Skin.misc_heart.ordinal()){
			angle = (float) (1 + Math.abs(Math.sin(((view.frameCount % 50) / 50.0) * Math.PI)) / 3);
		}
		else if(skinIndex == Skin.misc_woofer.ordinal()){
			// Tick 15 gives 0.8 + (0.5 + 0.1) / 3 = 1.0.
			angle = (float) (.8 + Math.abs(((view.frameCount % 30) / 30.0) + (.1 * Math.sin(((view.frameCount % 6) / 6.0) * Math.PI))) / 3);
		}
		else if(skinIndex == Skin.misc_lightning_ball.ordinal()){
			// About one update in 15 picks a new colour and copies it to currentColor at once.
			// Otherwise alpha fades by 0.02 per update down to about 0.1, and angle is left
			// unchanged for this skin.
			if(view.random.nextFloat() < 1f/15){
				int r = view.random.nextInt(156) + 100;
				int g = view.random.nextInt(156) + 100;
				int b = view.random.nextInt(156) + 100;
				view.colorToRgba(targetColor, Color.rgb(r, g, b));
				for(int i=0; i<4; i++) currentColor[i] = targetColor[i];
			}
			else{
				if(currentColor[3] > 0.1) currentColor[3] -= 0.020000001f;
			}
		}
		else{
			angle += (float) angularVelocity / 100;
		}
		if(angle >= Math.PI * 2) angle -= Math.PI * 2;
		if(angle < 0) angle += Math.PI * 1.9999;

		if(skinIndex == Skin.misc_bulb.ordinal()){
			if(view.random.nextFloat() < 1f/15) flipped = !flipped;
		}
		else if(skinIndex == Skin.misc_chomp_1.ordinal()){
			// Flips only when an update lands exactly on a multiple of 30 ticks.
			if(view.frameCount % 30 == 0) flipped = !flipped;
		}
		
		
		if(
				skinIndex == Skin.misc_spiderweb.ordinal() ||
				skinIndex == Skin.misc_spiral_2.ordinal() ||
				skinIndex == Skin.misc_ourboros.ordinal() ||
				skinIndex == Skin.misc_discoball.ordinal()
		){
			float chance = (skinIndex==Skin.misc_ourboros.ordinal()) ? 1f/120 : 1f/60;
			// Pick a first target color right away
			if(targetColor[0] == 0) chance = 1;
			if(view.random.nextFloat() < chance){
				int r = view.random.nextInt(206) + 50;
				int g = view.random.nextInt(206) + 50;
				int b = view.random.nextInt(206) + 50;
				view.colorToRgba(targetColor, Color.rgb(r, g, b));
			}
			for(int i=0; i<currentColor.length; i++){
				// Closes 5% of the gap per update and stops within 0.01; 0 moving toward 1 gives
				// 0.05, then 0.0975.
				if(Math.abs(currentColor[i] - targetColor[i]) > 0.01f) currentColor[i] += (targetColor[i] - currentColor[i]) * 0.05f;
				if(currentColor[i] < 0) currentColor[i] = 0;
				if(currentColor[i] > 1) currentColor[i] = 1;
			}
		}
		// Consumed by the first own-cell trail to update. Zeroed points collapse the outline to
		// the centre, and clearing needsReset keeps the base shape from replacing them.
		if(emitter.resetPending && isMyCell){
			for(int i=0; i<=targetLevel; i++){
				pointX[i+1] = 0;
				pointY[i+1] = 0;
			}
			emitter.resetPending = false;
			needsReset = false;
		}
		
		
		// Resample the outline radii when the number of points changes
		if(lastPoints != pointCount && lastPoints > 0 && !needsReset){
			for(int i=0; i<=targetLevel; i++){
				int idx = Math.round((i+1f) * lastLevel / targetLevel);
				if(idx < 1) idx = 1;
				if(idx > pointX.length-1) idx = pointX.length-1;
				baseX[i+1] = (float) Math.sqrt(pointX[idx]*pointX[idx] + pointY[idx]*pointY[idx]);
			}
			for(int i=0; i<=targetLevel; i++){
				float px = (float) Math.cos(2.0 * Math.PI * i / targetLevel) * baseX[i+1];
				float py = (float) Math.sin(2.0 * Math.PI * i / targetLevel) * baseX[i+1];
				pointX[i+1] = px;
				pointY[i+1] = py;
			}
		}
		
		// Radius runs from 1.02 at level 0 down to 1.00 at level 10; this also replaces the
		// temporary radii in baseX.
		for(int i=0; i<=targetLevel; i++){
			float px = (float) (Math.cos(2.0 * Math.PI * i / targetLevel) * (1.02 - 0.02 * level / 10.0));
			float py = (float) (Math.sin(2.0 * Math.PI * i / targetLevel) * (1.02 - 0.02 * level / 10.0));
			baseX[i+1] = px;
			baseY[i+1] = py;
		}
		// Other cells take the base shape on every update; own cells only while needsReset is set.
		if(needsReset || !isMyCell){
			for(int i=0; i<=targetLevel; i++){
				pointX[i+1] = baseX[i+1];
				pointY[i+1] = baseY[i+1];
			}
			needsReset = false;
		}
		baseX[0] = 0;
		baseY[0] = 0;
		baseX[pointCount-1] = baseX[1];
		baseY[pointCount-1] = baseY[1];
		pointX[0] = 0;
		pointY[0] = 0;
		pointX[pointCount-1] = pointX[1];
		pointY[pointCount-1] = pointY[1];
	}
}
