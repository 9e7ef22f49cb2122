package zenvivo.nebulous.game;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * locked is volatile, so writes to it are seen by other threads without locking.
 */
public class GameOptions implements Serializable {
	
	public GameMode mode;
	public String title;
	public String description;

	public long timeLimit;
	public int maxPlayers;
	public int minPlayers;
	public int botCount;

	public long createdAt;
	public long updatedAt;
	public int mapIndex;
	public int region;
	public int lobbyWidth;
	public int lobbyHeight;
	public long seed;
	public int killLimit;
	public int scoreLimit;
	public int respawnDelay;
	public int foodCount;
	public int virusCount;
	public int speedLevel;

	public String password;

	public Set members = new HashSet();
	public Map extras = new ConcurrentHashMap();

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
	 * description and extras are not copied. Members are added to this set, not swapped in, so
	 * existing members stay. Any member that is not an Achievement throws ClassCastException.
	 */
	public void copyFrom(GameOptions options) {
		this.mode = options.mode;
		this.title = options.title;
		this.timeLimit = options.timeLimit;
		this.maxPlayers = options.maxPlayers;
		this.minPlayers = options.minPlayers;
		this.botCount = options.botCount;
		this.createdAt = options.createdAt;
		this.updatedAt = options.updatedAt;
		this.mapIndex = options.mapIndex;
		this.region = options.region;
		this.lobbyWidth = options.lobbyWidth;
		this.lobbyHeight = options.lobbyHeight;
		this.seed = options.seed;
		this.killLimit = options.killLimit;
		this.scoreLimit = options.scoreLimit;
		this.respawnDelay = options.respawnDelay;
		this.foodCount= options.foodCount;
		this.virusCount = options.virusCount;
		this.speedLevel = options.speedLevel;
		this.password = options.password;
		this.locked = options.locked;
		
 		for (Object o : options.members) {
			members.add((Achievement)o);
		}
	}

	/**
	 * title becomes "" rather than null. description and extras keep their values.
	 */
	public void clear() {
		mode = null;
		title = "";
		timeLimit = 0;
		maxPlayers = 0;
		minPlayers = 0;
		botCount = 0;
		createdAt = 0;
		updatedAt = 0;
		mapIndex = 0;
		region = 0;
		lobbyWidth = 0;
		lobbyHeight = 0;
		seed = 0;
		killLimit = 0;
		scoreLimit = 0;
		respawnDelay = 0;
		foodCount = 0;
		virusCount = 0;
		speedLevel = 0;
		password = null;
		locked = false;
		members.clear();
	}
}
