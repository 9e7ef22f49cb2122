/*
 * Per-player record of one game's identity and running stats, from points and eats to the last
 * attacker. reset zeroes every counter and sets the identity fields, so one entry object can be
 * reused for a new game without allocating.
 */
package zenvivo.nebulous.game;

public class GameEntry {

	public long points = 0;
	
	public int id;
	public GameMode mode;
	public Visibility visibility;
	
	public String name;

	public int peakCellSize;
	public int dotsEaten;
	public int massGained;
	public int splits;
	public int eats;
	public int dogeCount;
	public int killStreak;

	public long spawnTime = 0;
	public long lastSpawnTime = 0;

	public int bestScore;
	public int hits;
	public int eatenCollisions;
	public int collisionCount;
	public int scoreEvents;
	public boolean timeModePlayed = false;
	
	public long lastHitTime = 0;
	public int massEjected = 0;

	public long lastCollisionTime = 0;
	public long lastKillTime = 0;
	public int ejects = 0;

	public Player lastAttacker;

	public int lastAttackerId = -1;

	public GameEntry(int id, GameMode mode, Visibility visibility, String name) {
		this.id = id;
		this.mode = mode;
		this.visibility = visibility;
		// new String(name) throws NullPointerException for a null name. reset instead stores the
		// given reference as is, null included.
		this.name = new String(name);
	}
	
	/**
	 * Puts every field back to its constructor default so the entry can be reused, including lastAttackerId
	 * -1 and a null lastAttacker.
	 */
	public void reset(int id, GameMode mode, Visibility visibility, String name) {
		this.id = id;
		this.mode = mode;
		this.visibility = visibility;
		this.name = name;
		this.points = 0;
		this.peakCellSize = 0;
		this.dotsEaten = 0;
		this.massGained = 0;
		this.splits = 0;
		this.eats = 0;
		this.dogeCount = 0;
		this.killStreak = 0;
		this.spawnTime = 0;
		this.lastSpawnTime = 0;
		this.bestScore = 0;
		this.hits = 0;
		this.eatenCollisions = 0;
		this.collisionCount = 0;
		this.scoreEvents = 0;
		this.timeModePlayed = false;
		this.lastHitTime = 0;
		this.massEjected = 0;
		this.lastCollisionTime = 0;
		this.lastKillTime = 0;
		this.ejects = 0;
		this.lastAttacker = null;
		this.lastAttackerId = -1;
	}
}
