package zenvivo.nebulous.game;

public class GameEntry {

	public long timestamp = 0;
	
	public int id;
	public GameMode mode;
	public Visibility visibility;
	
	public String name;

	public int playerCount;
	public int capacity;
	public int spectatorCount;
	public int botCount;
	public int teamCount;
	public int zoneCount;
	public int level;

	public long startTime = 0;
	public long endTime = 0;

	public int score;
	public int kills;
	public int deaths;
	public int assists;
	public int rank;
	public boolean locked = false;
	
	public long lastUpdate = 0;
	public int ping = 0;

	public long joinTime = 0;
	public long leaveTime = 0;
	public int team = 0;

	public Pellet2 pellet;

	public int slot = -1;

	/**
	 * new String(name) throws if name is null. reset below stores the reference directly and
	 * accepts null.
	 */
	public GameEntry(int id, GameMode mode, Visibility visibility, String name) {
		this.id = id;
		this.mode = mode;
		this.visibility = visibility;
		this.name = new String(name);
	}
	
	/**
	 * Puts every field back to its constructor default so the entry can be reused, including slot
	 * -1 and a null pellet.
	 */
	public void reset(int id, GameMode mode, Visibility visibility, String name) {
		this.id = id;
		this.mode = mode;
		this.visibility = visibility;
		this.name = name;
		this.timestamp = 0;
		this.playerCount = 0;
		this.capacity = 0;
		this.spectatorCount = 0;
		this.botCount = 0;
		this.teamCount = 0;
		this.zoneCount = 0;
		this.level = 0;
		this.startTime = 0;
		this.endTime = 0;
		this.score = 0;
		this.kills = 0;
		this.deaths = 0;
		this.assists = 0;
		this.rank = 0;
		this.locked = false;
		this.lastUpdate = 0;
		this.ping = 0;
		this.joinTime = 0;
		this.leaveTime = 0;
		this.team = 0;
		this.pellet = null;
		this.slot = -1;
	}
}
