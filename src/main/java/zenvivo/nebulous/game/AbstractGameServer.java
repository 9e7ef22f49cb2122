/*
 * Runs a fixed-rate game loop on its own worker thread and holds the shared world state that
 * subclasses simulate. start() launches run(), which on each unpaused tick calls preTick, drains
 * the message queue through processMessages, then calls simulate and postTick, and finally sleeps
 * for whatever is left of the frame. Other threads hand work to the loop only through post(),
 * which limits the queue with an atomic pending counter and raises each message's refCount;
 * processMessages lowers both counts again. The constructor sizes the players, teams, balls and
 * zones from static lookup tables keyed by game mode and map size.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.lobby.AccountStatusMessage;
import zenvivo.nebulous.lobby.AccountStatusRequest;
import zenvivo.nebulous.lobby.BlobUpdateMessage;
import zenvivo.nebulous.lobby.ClanChatMessage;
import zenvivo.nebulous.lobby.ClientStatusRequestMessage;
import zenvivo.nebulous.lobby.ConnectRequestMessage;
import zenvivo.nebulous.lobby.ConnectResultMessage;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.DisconnectMessage;
import zenvivo.nebulous.lobby.DotUpdateMessage;
import zenvivo.nebulous.lobby.EjectMessage;
import zenvivo.nebulous.lobby.EnterGameRequestMessage;
import zenvivo.nebulous.lobby.EnterGameResultMessage;
import zenvivo.nebulous.lobby.EntryListMessage;
import zenvivo.nebulous.lobby.FriendChatMessage;
import zenvivo.nebulous.lobby.GameUpdateMessage;
import zenvivo.nebulous.lobby.GroupLobbyChatMessage;
import zenvivo.nebulous.lobby.GroupLobbyCreateMessage;
import zenvivo.nebulous.lobby.GroupLobbyStartMessage;
import zenvivo.nebulous.lobby.GroupLobbyUpdate;
import zenvivo.nebulous.lobby.GroupLobbyWarning;
import zenvivo.nebulous.lobby.InvalidateClient;
import zenvivo.nebulous.lobby.JoinRequest;
import zenvivo.nebulous.lobby.JoinResult;
import zenvivo.nebulous.lobby.KeepAlive;
import zenvivo.nebulous.lobby.LobbyCreateResponse;
import zenvivo.nebulous.lobby.LobbyJoinRequest;
import zenvivo.nebulous.lobby.LobbyJoinResult;
import zenvivo.nebulous.lobby.LobbyLeaveRequest;
import zenvivo.nebulous.lobby.LobbyListRequest;
import zenvivo.nebulous.lobby.LobbyListResult;
import zenvivo.nebulous.lobby.ListMessage;
import zenvivo.nebulous.lobby.Message;
import zenvivo.nebulous.lobby.PlayerNamesMessage;
import zenvivo.nebulous.lobby.PlayerStatsMessage;
import zenvivo.nebulous.lobby.ShutdownWarningMessage;
import zenvivo.nebulous.lobby.SplitMessage;
import zenvivo.nebulous.lobby.TopScoresMessage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

/**
 * Abstract class representing logic for a game server.
 */
public abstract class AbstractGameServer implements Runnable, MessageHandler {
	/**
	 * The other sizes scale this base: TINY is half of it, SMALL about 1/√2 and LARGE about √2, so
	 * their squared sizes are roughly one quarter, one half and double that of NORMAL.
	 */
	public static final float NORMAL_SIZE = Blob.SQRT5 * 314.58f;
	public static final float TINY_SIZE = NORMAL_SIZE * 0.5f;
	public static final float SMALL_SIZE = NORMAL_SIZE * 0.707f;
	public static final float LARGE_SIZE = NORMAL_SIZE * 1.414f;

	/**
	 * Replaced in the constructor by the size for mapSize, then passed on to every Team and Ball,
	 * and halved for each placeholder Player.
	 */
	public float size = NORMAL_SIZE;
	/**
	 * All 46 entries are filled in the constructor with a Pellet whose first argument is its own
	 * index, so no entry is null.
	 */
	public Pellet[] slots = new Pellet[46];
	protected long tickCount = 0;
	/**
	 * Any thread may add through post(), but only processMessages, running on the worker thread
	 * inside run(), removes entries.
	 */
	protected ConcurrentLinkedQueue messageQueue = new ConcurrentLinkedQueue();
	/**
	 * Starts at Short.MAX_VALUE (32767), the same value getDefaultTimeLimit gives for modes
	 * without a time limit; this class only reads it, through getTimeLimit.
	 */
	protected short timeLimit = Short.MAX_VALUE;
	/**
	 * Tracks how many posted messages have not yet been polled. post() raises it and
	 * processMessages lowers it, so it bounds the queue without counting the queue itself.
	 */
	private AtomicInteger pendingCount = new AtomicInteger(0);

	/** The cap on the message queue
	 * when we reach this amount we will deny any further requests to post in the queue */
	private static final int QUEUE_CAP = 10000;

	/**
	 * These flags are volatile because start, stop, pause and resume write them from callers'
	 * threads while the worker thread reads them on each loop pass.
	 */
	private volatile boolean running = false;
	private volatile boolean stopRequested = false;
	/**
	 * While set, run() skips all tick work and does not advance tickCount, but it still sleeps a
	 * full frame on each pass.
	 */
	private volatile boolean paused = false;
	protected GameCallback errorHandler;
	Thread workerThread;
	public int maxSlots;
	/**
	 * Ticks per second; run() turns it into a frame time of 1 / tickRate seconds, for example 20
	 * gives 0.05 s.
	 */
	private final float tickRate;
	
	public final GameMode gameMode;
	public final int maxPlayers;
	public Visibility config;
	public MapSize mapSize;
	protected Random random;
	public Pickup[] objects;
	public Player[] players;
	public Team[] teams;
	public Ball[] squads;
	public final Team neutralTeam;
	public Pellet2[] zones;
	protected int spawnCount;

	/**
	 * getTeamCount and getZoneCount read gameMode and mapSize, so those fields must be assigned
	 * before the arrays are sized, as they are below.
	 */
	public AbstractGameServer(GameCallback errorHandler,
							  float tickRate, int maxSlots,
							  GameMode gameMode,
							  int maxPlayers,
							  Visibility config,
							  MapSize mapSize,
							  long seed,
							  short objectCount) {
		// Clamps the requested count to the table limit, e.g. SOCCER on a SMALL map with 20
		// requested keeps 10.
		if (maxPlayers > getPlayerCap(gameMode, mapSize)) {
			maxPlayers = getPlayerCap(gameMode, mapSize);
		}
		this.errorHandler = errorHandler;
		this.maxSlots = maxSlots;
		this.tickRate = tickRate;
		this.gameMode = gameMode;
		this.maxPlayers = maxPlayers;
		this.config = config;
		this.mapSize = mapSize;
		this.random = new Random(seed);
		switch (mapSize) {
			case LARGE: {
				this.size = LARGE_SIZE;
				break;
			}
			case NORMAL: {
				this.size = NORMAL_SIZE;
				break;
			}
			case SMALL: {
				this.size = SMALL_SIZE;
				break;
			}
			case TINY: {
				this.size = TINY_SIZE;
				break;
			}
		}
		this.objects = new Pickup[objectCount];
		this.players = new Player[maxPlayers];
		// getTeamCount returns only 0, 2, 3 or 4, so the array never has length 1 and the fixed
		// writes to indexes 0 and 1 below stay in bounds.
		this.teams = new Team[getTeamCount()];
		// Soccer gets a single ball; other modes get one per team, which is none for FFA, FFA_TIME
		// and SURVIVAL.
		this.squads = new Ball[gameMode == GameMode.SOCCER ? 1 : getTeamCount()];
		if(this.teams.length > 0) {
			this.teams[0] = new Team("Red Team", 0, this.size, gameMode);
			this.teams[1] = new Team("Green Team", 1, this.size, gameMode);
		}
		if(this.teams.length > 2) {
			this.teams[2] = new Team("Blue Team", 2, this.size, gameMode);
		}
		if(this.teams.length > 3) {
			this.teams[3] = new Team("Yellow Team", 3, this.size, gameMode);
		}
		// Owns objects that belong to no colored team; index -1 keeps it apart from teams 0 to 3.
		this.neutralTeam = new Team("Neutral", -1, this.size, gameMode);
		this.zones = new Pellet2[getZoneCount()];
		this.spawnCount = 0;

		// Every player index is pre-filled with an "Unknown Player" placeholder, so players has no
		// null entries even before anyone joins.
		for (int i = 0; i < this.players.length; i++) {
			this.players[i] = new Player(0, 0, -1, i,
				"Unknown Player",
				this.size / 2f,
				this.size / 2f,
				gameMode, config, Presence.ONLINE, "");
		}
		for(int i = 0; i < this.slots.length; i++) {
			this.slots[i] = new Pellet(i, 0, 0, 0, 0, 0, 0);
		}

		if(gameMode == GameMode.SOCCER) {
			// The soccer ball belongs to the neutral team, since no team owns it.
			this.squads[0] = new Ball(this.neutralTeam, gameMode, this.random, this.size);
		} else {
			for(int i = 0; i < this.squads.length; i++) {
				this.squads[i] = new Ball(this.teams[i], gameMode, this.random, this.size);
			}
		}
	}
	
	/**
	 * Starts from 20; TEAMS, FFA and FFA_TIME raise it to 21, SURVIVAL sets 16, SOCCER sets 10,
	 * while TEAMS_TIME and CTF keep 20.
	 */
	public static int getScoreLimit(GameMode gameMode) {
		int limit = 20;
		switch(gameMode) {
		case TEAMS:
		case FFA:
			limit = 21;
			break;
		case FFA_TIME:
			limit = 21;
			break;
		case TEAMS_TIME:
			break;
		case SURVIVAL:
			limit = 16;
			break;
		case CTF:
			break;
		case SOCCER:
			limit = 10;
			break;
		}
		return limit;
	}

	/**
	 * Returns false and does nothing while running is set; otherwise it clears stopRequested so a
	 * server stopped before can start again.
	 */
	public boolean start() {
		boolean started = false;
		if (!this.running) {
			this.stopRequested = false;
			// Set here as well as in run(), so a stop() right after start() reaches the new thread.
			this.running = true;
			// A fresh Thread is made on each start, because a Java thread cannot be started twice.
			this.workerThread = new Thread(this);
			this.workerThread.start();
			started = true;
		}

		return started;
	}

	/**
	 * Stops the game logic.
	 * 
	 * @param wait whether we should wait up to a second for the worker thread to end
	 * @return true if the game was stopped
	 */
	public boolean stop(boolean wait) {
	    // Returns true once a stop is requested, even if the worker is still running after the
	    // wait; running itself is cleared only by run() as it exits.
	    boolean stopped = false;

	    if(this.running) {
		this.stopRequested = true;
		// The interrupt ends a sleep in progress, which makes run() break out at once instead of
		// finishing the current frame's sleep.
		this.workerThread.interrupt();

		if(wait) {
		    try {
			// Waits at most one second; if the calling thread is interrupted meanwhile, the method
			// returns false even though the stop was already requested.
			this.workerThread.join(1000);
		    } catch(InterruptedException ex) {
			ex.printStackTrace();
			return stopped;
		    }
		}

		stopped = true;
	    }
	    
	    return stopped;
	}

	@Override
	public void run() {
		// Set again here so running is true whichever way this run() was started.
		this.running = true;
		try {
			// Thread.interrupted() also clears the interrupt flag, so an interrupt raised outside
			// a sleep still ends the loop on the next check.
			while (!this.stopRequested && !Thread.interrupted()) {
				try {
					long startTime = System.nanoTime();
					float frameTime = 1f / this.tickRate;
					
					if (!this.paused) {
						tickCount++;
						// Queued messages are applied after preTick and before simulate, so the
						// simulation step sees this tick's input.
						preTick();
						
						processMessages();
						
						simulate(frameTime);
						postTick(frameTime);
					}

					long processingTime = System.nanoTime() - startTime;
					// sleep for the remaining time of the current tick
					long sleepDiff = (long) ((frameTime * 1000000000 - processingTime) / 1000000);	
					if (sleepDiff > 0) {
						Thread.sleep(sleepDiff);
					}
				} catch (InterruptedException ex) {
					// Reaching this catch means stop() interrupted the sleep, so the loop ends
					// quietly without calling the error handler.
					break;
				}
			}
		} catch (Exception ex) {
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			// Any other exception thrown by a tick ends the loop for good and is passed to
			// errorHandler along with this server.
			this.errorHandler.onError(this, ex);
		}
		// Cleared after either exit path above, so start() can launch a new worker afterwards.
		this.running = false;
	}

	protected abstract void postTick(float frameTime);
	protected abstract void preTick();
	protected abstract void simulate(float frameTime);
	
	public short getTimeLimit() {
		return this.timeLimit;
	}

	/** Posts a message to an internal queue.
	 * Msgs put in the queue will be processed on each tick
	 *
	 * The msg is pushed to the queue only while fewer than QUEUE_CAP
	 * msgs are pending, in which case its refCount is incremented by one
	 *
	 * @param msg the message
	 */
	public void post(Message msg) {
		// When QUEUE_CAP messages are pending, the message is dropped without notice and its
		// refCount is left as it was.
		if (pendingCount.get() < QUEUE_CAP) {
			pendingCount.incrementAndGet();
			messageQueue.add(msg);
			msg.refCount.incrementAndGet();
		}
	}

	public void pause() {
    	this.paused = true;
    }
    
    public void resume() {
    	this.paused = false;
    }
    
    /**
     * Keeps polling until the queue is empty, so messages posted while the loop is draining are
     * handled in the same tick.
     */
    protected void processMessages() {
		Message msg;
		while ((msg = (Message) messageQueue.poll()) != null) {
			// The pending count is lowered as soon as a message leaves the queue, so post() has
			// room again before the handler runs.
			pendingCount.decrementAndGet();
			try {
				// Each type maps to one cast and one handler. Handlers such as onKeepAlive,
				// onAccountStatusRequest, onFriendChat and onClanChat have no case here, so
				// messages of those types fall through to default and are ignored by this loop.
				switch (msg.type) {
					case ACTION_SPLIT:
						onSplit((SplitMessage) msg);
						break;
					case CONNECT_REQUEST_2:
						onConnectRequest((ConnectRequestMessage) msg);
						break;
					case CONNECT_RESULT:
						onConnectResult((ConnectResultMessage) msg);
						break;
					case CONTROL:
						onControl((ControlMessage) msg);
						break;
					case DISCONNECT:
						onDisconnect((DisconnectMessage) msg);
						break;
					case MULTI_DOT_UPDATE:
						onDotUpdate((DotUpdateMessage) msg);
						break;
					case GAME_UPDATE:
						onGameUpdate((GameUpdateMessage) msg);
						break;
					case JOIN_REQUEST:
						onJoinRequest((JoinRequest) msg);
						break;
					case JOIN_RESULT:
						onJoinResult((JoinResult) msg);
						break;
					case PLAYER_NAMES:
						onPlayerNames((PlayerNamesMessage) msg);
						break;
					case ACTION_EJECT:
						onEject((EjectMessage) msg);
						break;
					case TOP_SCORES:
						onTopScores((TopScoresMessage) msg);
						break;
					case SERVER_SHUTDOWN_WARNING:
						onShutdownWarning((ShutdownWarningMessage) msg);
						break;
					case GROUP_LOBBY_LIST_REQUEST:
						onLobbyListRequest((LobbyListRequest) msg);
						break;
					case GROUP_LOBBY_LIST_RESULT:
						onLobbyListResult((LobbyListResult) msg);
						break;
					case GROUP_LOBBY_CHAT_MESSAGE:
						onGroupLobbyChat((GroupLobbyChatMessage) msg);
						break;
					case GROUP_LOBBY_START:
						onGroupLobbyStart((GroupLobbyStartMessage) msg);
						break;
					case GROUP_LOBBY_CREATE_REQUEST:
						onGroupLobbyCreate((GroupLobbyCreateMessage) msg);
						break;
					case GROUP_LOBBY_CREATE_RESULT:
						onLobbyCreateResponse((LobbyCreateResponse) msg);
						break;
					case GROUP_LOBBY_JOIN_REQUEST:
						onLobbyJoinRequest((LobbyJoinRequest) msg);
						break;
					case GROUP_LOBBY_JOIN_RESULT:
						onLobbyJoinResult((LobbyJoinResult) msg);
						break;
					case GROUP_LOBBY_LEAVE:
						onLobbyLeaveRequest((LobbyLeaveRequest) msg);
						break;
					case GROUP_LOBBY_UPDATE:
						onGroupLobbyUpdate((GroupLobbyUpdate) msg);
						break;
					case GROUP_LOBBY_START_INTERNAL:
						onGroupLobbyStartInternal((EntryListMessage) msg);
						break;
					case PRIV_GAME_START_INTERNAL_MESSAGE:
						onPrivGameStartInternal((ListMessage) msg);
						break;
					case MULTI_SERVER_BLOB_UPDATE:
						onBlobUpdate((BlobUpdateMessage) msg);
						break;
					case GROUP_LOBBY_WARN_MESSAGE:
						onGroupLobbyWarning((GroupLobbyWarning) msg);
						break;
					case ENTER_GAME_REQUEST_MESSAGE:
						onEnterGameRequest((EnterGameRequestMessage) msg);
						break;
					case ENTER_GAME_RESULT_MESSAGE:
						onEnterGameResult((EnterGameResultMessage) msg);
						break;
					case PLAYER_OVERALL_STATS_UPDATE_INTERNAL:
						onPlayerOverallStatsUpdate((PlayerStatsMessage) msg);
						break;
					case INVALIDATE_CLIENT:
						onInvalidateClient((InvalidateClient) msg);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				// A failure in one handler, including a bad cast, is logged with the message type
				// and does not stop the rest of the queue from being processed.
				AsyncLogger.logException(Level.SEVERE, String.format("Failed to handle message %s", msg.type), e);
			} finally {
				// Runs whether the handler succeeded or failed, balancing the increment made in
				// post().
				msg.refCount.decrementAndGet();
			}
		}
	}

	protected void onPlayerOverallStatsUpdate(PlayerStatsMessage msg) {
	}
	
	/**
	 * Euclidean distance; for example (0,0) to (3,4) gives 5.
	 */
	protected float distance(float x1, float y1, float x2, float y2) {
    	float diffX = x1 - x2;
    	float diffY = y1 - y2;
    	return (float) Math.sqrt(diffX * diffX + diffY * diffY);
    }

    /**
     * Gives the same comparison as distance without the square root, e.g. 25 for (0,0) to (3,4),
     * so it must be checked against a squared radius.
     */
    protected float distanceSquared(float x1, float y1, float x2, float y2) {
	float diffX = x1 - x2;
	float diffY = y1 - y2;
	return diffX * diffX + diffY * diffY;
    }
    
	/**
	 * The handlers below are empty defaults; subclasses override only the messages they act on.
	 */
	@Override
	public void onGameUpdate(GameUpdateMessage msg) {}

	@Override
	public void onControl(ControlMessage msg) {}

	@Override
	public void onSplit(SplitMessage msg) {}

	@Override
	public void onDotUpdate(DotUpdateMessage msg) {}

	@Override
	public void onJoinRequest(JoinRequest msg) {}

	@Override
	public void onKeepAlive(KeepAlive msg) {}

	@Override
	public void onEject(EjectMessage msg) {}

	@Override
	public void onJoinResult(JoinResult msg) {}

	@Override
	public void onPlayerNames(PlayerNamesMessage msg) {}

	@Override
	public void onTopScores(TopScoresMessage msg) {}

	@Override
	public void onShutdownWarning(ShutdownWarningMessage msg) {}

	@Override
	public void onLobbyListRequest(LobbyListRequest msg) {}

	@Override
	public void onLobbyListResult(LobbyListResult msg) {}

	@Override
	public void onGroupLobbyChat(GroupLobbyChatMessage msg) {}

	@Override
	public void onGroupLobbyStart(GroupLobbyStartMessage msg) {}

	@Override
	public void onGroupLobbyCreate(GroupLobbyCreateMessage msg) {}

	@Override
	public void onLobbyCreateResponse(LobbyCreateResponse msg) {}

	@Override
	public void onLobbyJoinRequest(LobbyJoinRequest msg) {}

	@Override
	public void onLobbyJoinResult(LobbyJoinResult msg) {}

	@Override
	public void onLobbyLeaveRequest(LobbyLeaveRequest msg) {}

	@Override
	public void onGroupLobbyUpdate(GroupLobbyUpdate msg) {}

	public void onGroupLobbyStartInternal(EntryListMessage msg) {}

	public void onPrivGameStartInternal(ListMessage msg) {}

	@Override
	public void onBlobUpdate(BlobUpdateMessage msg) {}

	@Override
	public void onEnterGameRequest(EnterGameRequestMessage msg) {}

	@Override
	public void onEnterGameResult(EnterGameResultMessage msg) {}

	@Override
	public void onGroupLobbyWarning(GroupLobbyWarning msg) {}

	@Override
	public void onAccountStatusRequest(AccountStatusRequest msg) {}

	@Override
	public void onAccountStatus(AccountStatusMessage msg) {}

	@Override
	public void onConnectRequest(ConnectRequestMessage msg) {}

	@Override
	public void onFriendChat(FriendChatMessage msg) {}

	@Override
	public void onClientStatusRequest(ClientStatusRequestMessage msg) {}

	@Override
	public void onInvalidateClient(InvalidateClient msg) {}

	@Override
	public void onClanChat(ClanChatMessage msg) {}

	/**
	 * SOCCER always has 2 teams, and FFA, FFA_TIME and SURVIVAL have none. CTF and TEAMS_TIME have
	 * 2 on SMALL or TINY maps and 4 otherwise, and TEAMS has 2 on SMALL or TINY maps and 3
	 * otherwise.
	 */
	public int getTeamCount() {
		int count = 4;
		switch(this.gameMode) {
		case SOCCER:
			count = 2;
			break;
		case CTF:
			if(this.mapSize == MapSize.SMALL || this.mapSize == MapSize.TINY) {
				count = 2;
			}
			break;
		case TEAMS:
			if(this.mapSize == MapSize.SMALL || this.mapSize == MapSize.TINY) {
				count = 2;
			} else {
				count = 3;
			}
			break;
		case FFA:
		case FFA_TIME:
		case SURVIVAL:
			count = 0;
			break;
		case TEAMS_TIME:
			if(this.mapSize == MapSize.SMALL || this.mapSize == MapSize.TINY) {
				count = 2;
			}
			break;
		}
		return count;
	}
	
	/**
	 * Every mode and size pair is listed, giving caps from 6 on TINY maps up to 24; SOCCER is the
	 * lowest at each size, e.g. 18 on LARGE.
	 */
	public static int getPlayerCap(GameMode gameMode, MapSize mapSize) {
		int cap = 0;

		switch (gameMode) {
			case SOCCER: {
				switch (mapSize) {
					case TINY:
						cap = 6;
						break;
					case SMALL:
						cap = 10;
						break;
					case NORMAL:
						cap = 14;
						break;
					case LARGE:
						cap = 18;
						break;
				}
				break;
			}
			case TEAMS_TIME:
			case CTF: {
				switch (mapSize) {
					case TINY:
						cap = 6;
						break;
					case SMALL:
						cap = 15;
						break;
					case NORMAL:
						cap = 20;
						break;
					case LARGE:
						cap = 24;
						break;
				}
				break;
			}
			case FFA_TIME:
			case SURVIVAL:
			case FFA: {
				switch (mapSize) {
					case TINY:
						cap = 6;
						break;
					case SMALL:
						cap = 14;
						break;
					case NORMAL:
						cap = 21;
						break;
					case LARGE:
						cap = 24;
				}
				break;
			}
			case TEAMS: {
				switch (mapSize) {
					case TINY:
						cap = 6;
						break;
					case SMALL:
						cap = 14;
						break;
					case NORMAL:
						cap = 21;
						break;
					case LARGE:
						cap = 24;
				}
				break;
			}
		}
		return cap;
	}
	
	/**
	 * SURVIVAL gives 4 lives, CTF, TEAMS_TIME and SOCCER give 5, and FFA, FFA_TIME and TEAMS give
	 * 7.
	 */
	public static int getLivesPerPlayer(GameMode gameMode) {
		int lives = 7;
		switch(gameMode) {
		case CTF:
		case TEAMS_TIME:
			lives = 5;
			break;
		case SOCCER:
			lives = 5;
			break;
		case FFA:
			lives = 7;
			break;
		case FFA_TIME:
			lives = 7;
			break;
		case TEAMS:
			lives = 7;
			break;
		case SURVIVAL:
			lives = 4;
			break;
		}
		return lives;
	}
	
	/**
	 * Sets the length of zones: 6 on TINY, 8 on SMALL and 10 on NORMAL or LARGE.
	 */
	public int getZoneCount() {
		int count = 10;
		switch(this.mapSize) {
		case TINY:
			count = 6;
			break;
		case SMALL:
			count = 8;
			break;
		case NORMAL:
		case LARGE:
			break;
		}
		return count;
	}
	
	/**
	 * Most modes give a smaller count on smaller maps: CTF and SOCCER give 2, 3 or 4; SURVIVAL,
	 * TEAMS_TIME and FFA_TIME give 3, 4 or 5; FFA and TEAMS give 1 on TINY and 2 on every other
	 * size.
	 */
	public int getSquadSize() {
		int count = 0;
		switch(this.gameMode) {
		case CTF:
			count = 4;
			switch(this.mapSize) {
			case TINY:
				count = 2;
				break;
			case SMALL:
				count = 3;
				break;
			default:
				break;
			}
			break;
		case FFA:
		case TEAMS:
			switch(this.mapSize) {
			case TINY:
				count = 1;
				break;
			default:
				count = 2;
				break;
			}
			break;
		case SOCCER:
			count = 4;
			switch(this.mapSize) {
			case TINY:
				count = 2;
				break;
			case SMALL:
				count = 3;
				break;
			default:
				break;
			}
			break;
		case SURVIVAL:
		case TEAMS_TIME:
		case FFA_TIME:
			count = 5;
			switch(this.mapSize) {
			case TINY:
				count = 3;
				break;
			case SMALL:
				count = 4;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return count;
	}
	
	/**
	 * Returns 168, 252, 330 or 504 for TINY through LARGE; these values come from their own table
	 * and are not derived from the float size field.
	 */
	public static short getWorldSize(MapSize mapSize) {
		int worldSize = 330;
		switch(mapSize) {
		case TINY:
			worldSize = 168;
			break;
		case SMALL:
			worldSize = 252;
			break;
		case NORMAL:
			break;
		case LARGE:
			worldSize = 504;
			break;
		}
		return (short) worldSize;
	}
	
	/** Gets the default time limit for a given game mode.
	 * 
	 * @param gameMode the game mode
	 * @return the time limit
	 */
	public static short getDefaultTimeLimit(GameMode gameMode) {
		int limit = Short.MAX_VALUE;
		switch (gameMode) {
			case FFA_TIME:
			case TEAMS_TIME:
				limit = 300;
				break;
			case SURVIVAL:
				limit = 360;
				break;
			case SOCCER:
				limit = 360;
				break;
		}
		return (short) limit;
	}
}
