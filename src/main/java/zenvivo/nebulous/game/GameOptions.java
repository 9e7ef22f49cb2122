/*
 * Serializable bundle of a game's mode, text, password and lock flag, plus lifetime player totals,
 * a set of achievements and a map of numeric extras. The copy constructor goes through copyFrom,
 * and clear empties an instance for reuse.
 */
package zenvivo.nebulous.game;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameOptions implements Serializable {
	
	public GameMode mode;
	public String title;
	public String description;

	public long xp;
	public int dotsEaten;
	public int blobsEaten;
	public int blobsLost;

	public long massGained;
	public long massEjected;
	public int biggestBlob;
	public int ejectCount;
	public int splitCount;
	public int averageScore;
	public long longestLife;
	public int highestScore;
	public int timesRestarted;
	public int gamesWon;
	public int smbhEatenCount;
	public int smbhCollidedCount;
	public int bhCollidedCount;

	public String password;

	public Set<Achievement> members = new HashSet<Achievement>();
	/**
	 * ConcurrentHashMap allows concurrent access but rejects null keys and values.
	 */
	public Map<Integer, Float> extras = new ConcurrentHashMap<Integer, Float>();

	/**
	 * volatile, so a change made on one thread is seen by reads on other threads without locking.
	 */
	public volatile boolean locked = false;

	public GameOptions() {
	}
	
	public GameOptions(GameMode mode) {
		this.mode = mode;
	}

	public GameOptions(GameOptions options) {
		copyFrom(options);
	}

	/**
	 * Copies every scalar except description and leaves extras as it was. members only gains
	 * entries, so copying onto a used object keeps its old achievements alongside the new ones.
	 */
	public void copyFrom(GameOptions options) {
		this.mode = options.mode;
		this.title = options.title;
		this.xp = options.xp;
		this.dotsEaten = options.dotsEaten;
		this.blobsEaten = options.blobsEaten;
		this.blobsLost = options.blobsLost;
		this.massGained = options.massGained;
		this.massEjected = options.massEjected;
		this.biggestBlob = options.biggestBlob;
		this.ejectCount = options.ejectCount;
		this.splitCount = options.splitCount;
		this.averageScore = options.averageScore;
		this.longestLife = options.longestLife;
		this.highestScore = options.highestScore;
		this.timesRestarted = options.timesRestarted;
		this.gamesWon = options.gamesWon;
		this.smbhEatenCount= options.smbhEatenCount;
		this.smbhCollidedCount = options.smbhCollidedCount;
		this.bhCollidedCount = options.bhCollidedCount;
		this.password = options.password;
		this.locked = options.locked;
		
 		for (Object o : options.members) {
			members.add((Achievement)o);
		}
	}

	/**
	 * title becomes an empty string rather than null, while password and mode become null.
	 * description and extras keep their values.
	 */
	public void clear() {
		mode = null;
		title = "";
		xp = 0;
		dotsEaten = 0;
		blobsEaten = 0;
		blobsLost = 0;
		massGained = 0;
		massEjected = 0;
		biggestBlob = 0;
		ejectCount = 0;
		splitCount = 0;
		averageScore = 0;
		longestLife = 0;
		highestScore = 0;
		timesRestarted = 0;
		gamesWon = 0;
		smbhEatenCount = 0;
		smbhCollidedCount = 0;
		bhCollidedCount = 0;
		password = null;
		locked = false;
		members.clear();
	}
}
