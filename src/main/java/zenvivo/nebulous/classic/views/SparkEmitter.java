package zenvivo.nebulous.classic.views;

import android.graphics.Color;

import zenvivo.nebulous.game.Blob;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.Skin;

/**
 * Emits and stores the sparkle particles of cell skins that have them, and holds
 * the ribbon trails of the player's cells.
 */
public class SparkEmitter
{
	/** Outer container of the parent game view. */
	final GameView view;
	/** First text value, empty by default. */
	public String primaryText;
	/** Second text value, empty by default. */
	public String secondaryText;
	/** Emission rate derived from comboCount. */
	public int emitRate;
	/** The game tick from which the next particle may be emitted. */
	private long nextEmitTime;
	/** Ribbon trails, one per cell type. */
	public RibbonTrail[] trails;
	/** Whether the current skin emits particles. */
	public boolean active;
	/** Array of floats representing x coordinates of particles. */
	public float[] xHistory;
	/** Array of floats representing y coordinates of particles. */
	public float[] yHistory;
	/** Array of floats representing angles of particles. */
	public float[] angleHistory;
	/** Array of floats representing the remaining value of each particle, decaying to zero. */
	public float[] lifeHistory;
	/** Array of integers representing colors of particles. */
	public int[] colorHistory;
	/** Array of floats representing the lifetime of each particle in seconds, setting how fast lifeHistory decays. */
	public float[] sizeHistory;
	/** Value that must reach 50 before particles are emitted; higher values raise the emission rate. */
	public int comboCount;
	/** Whether the ribbon trails should clear their points on their next update. */
	public boolean resetPending;
	/** Cell count of the player at the last update; particles are reset when it rises from zero. */
	private int lastLevel;

	/**
	 * Instantiates a new sparkle emitter object.
	 * @param view The outer parent game view that is the parent of the class instantiating this object.
	 */
	public SparkEmitter(GameView view){
		this.view = view;
		primaryText = "";
		secondaryText = "";
		emitRate = 0;
		nextEmitTime = 0;
		// Indexed by Blob.typeId when emitting, so type ids must stay within 0..7.
		trails = new RibbonTrail[8];
		active = false;
		// There are 40 slots, and pushSample shifts them with a hard-coded 39, so these lengths
		// must stay in step.
		xHistory = new float[40];
		yHistory = new float[40];
		angleHistory = new float[40];
		lifeHistory = new float[40];
		colorHistory = new int[40];
		sizeHistory = new float[40];
		lastLevel = 0;
		for(int i=0; i<trails.length; i++) trails[i] = new RibbonTrail(view);
	}
	
	/**
	 * Attempts to emit a sparkle particle for the player's skin.
	 * @param player The player object whose skin is to be assessed.
	 * @param lastTime The current game tick.
	 * @param scale Scale value passed on to the new particle.
	 */
	public void spawnEffects(Player player, long lastTime, float scale){
		// Clears old particles when the player goes from no cells to some.
		if(lastLevel==0 && player.cellCount > 0) reset();
		lastLevel = player.cellCount;
		
		Skin skin = Skin.misc_none;
		if(player.skin >= 0 && player.skin < Skin.all.length) skin = Skin.all[player.skin];
		active = false;
		Integer skinIdInteger = Skin.skinIds.get(skin);
		if((skinIdInteger != null && skinIdInteger >= 50) || skin == Skin.misc_spiral) active = true;
		if(!active || comboCount < 50) return;
		
		
		// emitRate = 40 * (1 - e^(-(comboCount - 50) / 25)): 0 at 50, 1 at 51, 25 at 75,
		// approaching 40. A zero rate also turns active off.
		emitRate = (int)((1 - Math.pow(Math.E, -0.5 * ((comboCount - 50.0) / 12.5))) * 40);
		if(emitRate <= 0){
			active = false;
			return;
		}
		
		if(lastTime < nextEmitTime) return;
		if(player.cellCount <= 0) return;
		
		
		Blob[] cells = player.cells;
		float mass = 0;
		float maxRadius = 0;
		for(Blob c : cells){
			if(c.isStopped()) continue;
			mass += c.radius3;
			if(c.radius3 > maxRadius) maxRadius = c.radius3;
		}
		if(mass < (Blob.SQRT5 / 2)) return;
		
		// Pick a cell at random, weighted by its size
		float picker = view.random.nextFloat() * mass;
		float currentMass = 0;
		Blob selectedCell = null;
		// Float rounding can leave picker at or above the running total, so no cell is chosen; the
		// null check below covers that.
		for(Blob c : player.cells){
			if(c.isStopped()) continue;
			currentMass += c.radius3;
			if(picker < currentMass){
				selectedCell = c;
				break;
			}
		}
		if(selectedCell == null) return;
		
		RibbonTrail trail = trails[selectedCell.typeId];
		float angle = (float)(view.random.nextFloat() * Math.PI * 2);
		// dist is uniform in radius, so sparkles gather toward the cell centre.
		float dist = view.random.nextFloat() * selectedCell.getRadius();
		// The gap in ticks is (maxRadius / 15 + 2) * 60 / emitRate. For example, maxRadius 30 and
		// emitRate 25 give 9.6, which truncates to 9 for an integer tick.
		nextEmitTime = (long)(lastTime + (maxRadius / 15.0f + 2.0f) * 60.0f / emitRate);
		// life comes to about maxRadius / 15 + 2 seconds whatever the emitRate; with the numbers
		// above, 25 * 9 / 60 = 3.75.
		float life = emitRate * (nextEmitTime - lastTime) / 60.0f;
		
		int red, green, blue, alpha;
		red = green = blue = alpha = 255;
		
		switch(skin){
			case scifi_pastry_cat:
				red = 120 + view.random.nextInt(136);
				green = 120 + view.random.nextInt(136);
				blue = 120 + view.random.nextInt(136);
				break;
			case scifi_dust:
				blue = 82 + view.random.nextInt(36);
				green = 220 + view.random.nextInt(36);
				red = 196 + view.random.nextInt(36);
				break;
			case scifi_comet:
				blue = 245 + view.random.nextInt(10);
				green = 127 + view.random.nextInt(40);
				red = 67 + view.random.nextInt(20);
				break;
			case scifi_plasma:
				red = 120 + view.random.nextInt(136);
				green = 120 + view.random.nextInt(136);
				blue = 120 + view.random.nextInt(136);
				break;
			case scifi_galaxy:
				red = 220 + view.random.nextInt(36);
				green = 220 + view.random.nextInt(36);
				blue = 220 + view.random.nextInt(36);
				break;
			case scifi_dust_red:
				blue = Math.min(255, 240 + view.random.nextInt(36));
				green = 61 + view.random.nextInt(10);
				red = 66 + view.random.nextInt(10);
				break;
			case scifi_dust_blue:
				blue = 123 + view.random.nextInt(36);
				green = 106 + view.random.nextInt(36);
				red = 254 + view.random.nextInt(2);
				break;
			case misc_lightning_ball:
				// Reads the trail's colour, which stays zero (black) until that trail has been
				// updated with this skin.
				red = (int) (trail.targetColor[2] * 0xFF);
				green = (int) (trail.targetColor[1] * 0xFF);
				blue = (int) (trail.targetColor[0] * 0xFF);
				break;
			case misc_circuit_2:
				blue = 195 + view.random.nextInt(30);
				green = 255;
				red = 253 + view.random.nextInt(3);
				break;
			case misc_bauble:
				alpha = view.random.nextInt(256);
				red = 120 + view.random.nextInt(136);
				green = 120 + view.random.nextInt(136);
				blue = 120 + view.random.nextInt(136);
				break;
				
			case misc_hourglass:
				blue = 171 + view.random.nextInt(30);
				green = 184 + view.random.nextInt(30);
				red = 112 + view.random.nextInt(30);
				break;
			case misc_chomp_1:
				blue = 120 + view.random.nextInt(16);
				green = 120 + view.random.nextInt(16);
				red = 120 + view.random.nextInt(16);
				break;
			case misc_saw:
				blue = 150 + view.random.nextInt(40);
				green = 150 + view.random.nextInt(40);
				red = 150 + view.random.nextInt(40);
				break;
			case misc_heart:
				blue = 186 + view.random.nextInt(70);
				green = 30 + view.random.nextInt(30);
				red = 0 + view.random.nextInt(30);
				break;
			case misc_woofer:
				blue = 243 + view.random.nextInt(10);
				green = 185 + view.random.nextInt(10);
				red = 85 + view.random.nextInt(10);
				break;
			case misc_rain:
				blue = 0 + view.random.nextInt(36);
				green = 105 + view.random.nextInt(36);
				red = 171 + view.random.nextInt(36);
				break;
			case misc_snow:
				blue = 170 + view.random.nextInt(36);
				green = 170 + view.random.nextInt(36);
				red = 220 + view.random.nextInt(36);
				break;
			case misc_camo:
				// Alpha follows sin(trail.angle): 255 at π/2 and 0 at 3π/2, so sparkles blink with
				// the trail's rotation.
				alpha = (int) (((Math.sin(trail.angle) + 1) / 2) * 0xFF);
				if(alpha < 0) alpha = 0;
				if(alpha > 0xFF) alpha = 0xFF;
				red = 75 + view.random.nextInt(36);
				green = 220 + view.random.nextInt(36);
				blue = 50 + view.random.nextInt(36);
				break;
			case misc_spiral:
				red = 50 + view.random.nextInt(206);
				green = 50 + view.random.nextInt(206);
				blue = 50 + view.random.nextInt(206);
				break;
			case misc_spiral_2:
			case misc_spiderweb:
			case misc_ourboros:
			case misc_discoball:
				red = (int) (trail.currentColor[2] * 0xFF);
				green = (int) (trail.currentColor[1] * 0xFF);
				blue = (int) (trail.currentColor[0] * 0xFF);
				break;
			case misc_bulb:
				// Grey by default; a flipped bulb trail sets blue and green to full.
				red = green = blue = 0x80;
				if(trail.flipped){
					blue = 0xFF;
					green = 0xFF;
				}
				break;
			case misc_pointer:
				blue = 220 + view.random.nextInt(36);
				green = 220 + view.random.nextInt(36);
				red = 220 + view.random.nextInt(36);
				break;
			default:
				red = green = blue = 0xFF;
		}
		pushSample(
			(float)(selectedCell.oldX + dist * Math.cos(angle)),
			(float)(selectedCell.oldY + dist * Math.sin(angle)),
			angle, Color.argb(alpha, red, green, blue),
			life, scale
		);
	}
	
	/**
	 * Resets the particle attributes to their default values.
	 */
	private void reset(){
		// A zero value hides every particle, and a lifetime of 1 keeps the decay divisor non-zero.
		for(int i=0; i<lifeHistory.length; i++){
			lifeHistory[i] = 0;
			sizeHistory[i] = 1;
		}
	}
	
	/**
	 * Shifts all particles back by one slot and stores a new particle in the first slot.
	 * @param x Float representing the x position of this particle.
	 * @param y Float representing the y position of this particle.
	 * @param angle Float representing the angle of this particle.
	 * @param color Integer equivalent of this particle's color.
	 * @param life Float representing this particle's lifetime in seconds.
	 * @param size Scale that sets the particle's initial value, capped at 48.
	 */
	public void pushSample(float x, float y, float angle, int color, float life, float size){
		for(int i=39; i>0; i--){
			xHistory[i] = xHistory[i-1];
			yHistory[i] = yHistory[i-1];
			angleHistory[i] = angleHistory[i-1];
			lifeHistory[i] = lifeHistory[i-1];
			colorHistory[i] = colorHistory[i-1];
			sizeHistory[i] = sizeHistory[i-1];
		}
		xHistory[0] = x;
		yHistory[0] = y;
		angleHistory[0] = angle;
		// The arguments cross over: size seeds lifeHistory as 8 * size, capped at 48 (scale 3
		// gives 24, scale 6 or more gives 48), and life goes to sizeHistory.
		lifeHistory[0] = 48 * size / 6;
		if(lifeHistory[0] > 48) lifeHistory[0] = 48;
		sizeHistory[0] = life;
		colorHistory[0] = color;
	}
	
	/**
	 * Decays the remaining value of all particles in the current emitter.
	 */
	public void decay(){
		for(int i=0; i<lifeHistory.length; i++){
			if(lifeHistory[i] > 0){
				// A particle starting at 48 reaches 0 after lifetime * 60 calls, e.g. 225 calls
				// for 3.75 seconds. A zero lifetime gives an infinite float step, which the clamp
				// turns into 0.
				lifeHistory[i] -= 48f / (sizeHistory[i] * 60f);
				if(lifeHistory[i] < 0) lifeHistory[i] = 0;
			}
		}
	}
}
