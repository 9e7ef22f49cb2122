package zenvivo.nebulous.game;

import zenvivo.nebulous.entity.message.AchievementMessage;
import zenvivo.nebulous.entity.message.BlobExplodeMessage;
import zenvivo.nebulous.entity.message.BlobLostMessage;
import zenvivo.nebulous.entity.message.CtfFlagDroppedMessage;
import zenvivo.nebulous.entity.message.CtfFlagReturnedMessage;
import zenvivo.nebulous.entity.message.CtfFlagStolenMessage;
import zenvivo.nebulous.entity.message.CtfScoreMessage;
import zenvivo.nebulous.entity.message.DqCompletedMessage;
import zenvivo.nebulous.entity.message.DqSetMessage;
import zenvivo.nebulous.entity.message.EatBlobMessage;
import zenvivo.nebulous.entity.message.EatDotsMessage;
import zenvivo.nebulous.entity.message.EatSmbhMessage;
import zenvivo.nebulous.entity.message.RecombineMessage;
import zenvivo.nebulous.entity.message.XpGainedMessage;
import zenvivo.nebulous.entity.message.XpSetMessage;
import zenvivo.nebulous.lobby.BlobUpdateMessage;
import zenvivo.nebulous.lobby.ConnectRequestMessage;
import zenvivo.nebulous.lobby.ConnectResultMessage;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.DisconnectMessage;
import zenvivo.nebulous.lobby.DotUpdateMessage;
import zenvivo.nebulous.lobby.EjectMessage;
import zenvivo.nebulous.lobby.GameUpdateMessage;
import zenvivo.nebulous.lobby.JoinRequest;
import zenvivo.nebulous.lobby.JoinResult;
import zenvivo.nebulous.lobby.JoinResultCode;
import zenvivo.nebulous.lobby.PacketSender;
import zenvivo.nebulous.lobby.PlayerNamesMessage;
import zenvivo.nebulous.lobby.PlayerStatsMessage;
import zenvivo.nebulous.lobby.SequenceTracker;
import zenvivo.nebulous.lobby.SplitMessage;
import zenvivo.nebulous.lobby.TopScoresMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game server a room runs on: the world of one game, simulated on AbstractGameServer's worker
 * thread for the clients that connect to it, with Bots in the slots no client takes. Clients talk
 * to it through post (decoded packets) and it answers through its PacketSender, addressing each
 * client by the id its connect request carried.
 */
public class GameRoom extends AbstractGameServer {
	static final float START_MASS = 10f;
	/** The least mass a cell needs to split or eject (Player.canSplit, Player.hasBigCell). */
	static final float ACTION_MASS = 20f;
	static final float EJECT_MASS = 10f;
	/** A cell eats another cell of at least this many times less mass. */
	static final float EAT_RATIO = 1.25f;
	static final float SPLIT_SPEED = 150f;
	static final float EJECT_SPEED = 120f;
	static final float KICK_SPEED = 90f;
	static final float SHOT_SPEED = 100f;
	/** Share of a speed lost per second by split cells, ejected mass, shot black holes and the ball. */
	static final float FRICTION = 2f;
	/** Ejected mass a black hole swallows before it is shot off. */
	static final int FEEDS_TO_SHOOT = 5;
	static final float BOT_RESPAWN = 3f;
	/** Seconds the winner is shown (timer 0 to -9) before the next round. */
	static final int END_PAUSE = 10;
	static final int GOAL_PAUSE = 3;
	static final float SYNC_TIME = 2f;

	/** A client of the room: the ids of its connect request, its profile and its player. */
	static class Client {
		int id;
		int sessionId;
		String name = "Unknown Player";
		GameOptions profile = new GameOptions();
		Player player;
		boolean questDone;
		List events = new ArrayList();
	}

	private final GameCallback callback;
	private final PacketSender sender;
	private final Difficulty difficulty;
	private final int botFill;
	private final String password;
	private final GameMode2 mode2;
	private final short duration;
	private final int lives;
	private final int scoreLimit;
	private final int squadSize;
	private final Goal dailyGoal;

	final List<Client> clients = new ArrayList<Client>();
	final int[] livesLeft;
	private final float[] respawnIn;
	private final int[] feeds;
	private long now = 0;
	private float roundClock = 0;
	private float roundSeconds = 0;
	private float syncTimer = 0;
	private boolean namesDirty = true;
	boolean roundOver = false;
	private Player winner;
	private Team winnerTeam;
	private int goalPause = 0;
	private short goalCode = 0;
	private Player lastKicker;

	private final List worldEvents = new ArrayList();
	private final List<Pickup> movedDots = new ArrayList<Pickup>();
	private final List<Pellet> flyingPellets = new ArrayList<Pellet>();
	private final List<Pellet> changedPellets = new ArrayList<Pellet>();
	private final List<Pellet> restedPellets = new ArrayList<Pellet>();
	private final List<Pellet2> activeZones = new ArrayList<Pellet2>();

	private final SequenceTracker updateToken = new SequenceTracker();
	private final GameUpdateMessage updateEncoder = new GameUpdateMessage();
	private final DotUpdateMessage dotEncoder = new DotUpdateMessage();
	private final BlobUpdateMessage pelletEncoder = new BlobUpdateMessage();
	private final TopScoresMessage scoresEncoder = new TopScoresMessage();
	private final PlayerNamesMessage namesEncoder = new PlayerNamesMessage();
	private final JoinResult joinEncoder = new JoinResult();

	public GameRoom(GameCallback callback, PacketSender sender, int roomId, String name, GameMode gameMode,
			int maxPlayers, long seed, Difficulty difficulty, int playerCount, String password,
			Visibility visibility, GameMode2 mode2, MapSize mapSize, float tickRate, short duration,
			short objectCount) {
		super(callback, tickRate, maxPlayers, gameMode, maxPlayers, visibility, mapSize, seed, objectCount);
		this.callback = callback;
		this.sender = sender;
		this.difficulty = difficulty;
		this.botFill = Math.min(playerCount, this.maxPlayers);
		this.password = password;
		this.mode2 = mode2;
		this.duration = duration;
		this.lives = getLivesPerPlayer(gameMode);
		this.scoreLimit = getScoreLimit(gameMode);
		this.squadSize = getSquadSize();
		// The day's quest: one of the goals after noGoal, the same all day.
		Goal goal = Goal.goalsById.get(1 + (int) ((System.currentTimeMillis() / 86400000L) % (Goal.goalsById.size() - 1)));
		this.dailyGoal = goal != null ? goal : Goal.noGoal;
		this.livesLeft = new int[this.maxPlayers];
		this.respawnIn = new float[this.maxPlayers];

		for (int i = 0; i < objects.length; i++) {
			objects[i] = new Pickup(random.nextFloat() * size, random.nextFloat() * size, (short) i);
		}
		// As on the client, smaller maps use fewer of their zones; the rest stay parked off the map.
		int zoneCount = getZoneCount() - (mapSize == MapSize.SMALL ? 2 : mapSize == MapSize.TINY ? 4 : 0);
		this.feeds = new int[zones.length];
		for (int i = 0; i < zones.length; i++) {
			zones[i] = new Pellet2(i, -LARGE_SIZE, -LARGE_SIZE, i < zoneCount);
			if (i < zoneCount) {
				placeZone(zones[i]);
				activeZones.add(zones[i]);
			}
		}
		// Zone 0 is the supermassive black hole: twice the size, and eaten by cells bigger still.
		zones[0].eaten = true;
		zones[0].radius *= 2;
		startRound();
	}

	/** A time limit in timed modes; the others run until a score limit ends the round, or forever. */
	private void startRound() {
		roundOver = false;
		winner = null;
		winnerTeam = null;
		roundSeconds = 0;
		timeLimit = getDefaultTimeLimit(gameMode) == Short.MAX_VALUE ? Short.MAX_VALUE : duration;
		for (Team team : teams) {
			team.score = 0;
		}
		for (Ball ball : squads) {
			ball.reset();
		}
		Arrays.fill(livesLeft, lives);
		for (Player p : players) {
			if (p.invulnerable && p instanceof Bot) {
				spawn(p);
			}
		}
		fillBots();
	}

	// ---------------------------------------------------------------- messages from clients

	@Override
	public void onConnectRequest(ConnectRequestMessage msg) {
		if (clientById(msg.length) != null) {
			return;
		}
		Client c = new Client();
		c.id = msg.length;
		c.sessionId = msg.sessionId;
		if (msg.extra instanceof SpawnInfo) {
			c.name = ((SpawnInfo) msg.extra).name;
		}
		clients.add(c);
		// The day's quest shows in the game menu before the player joins.
		c.events.add(new DqSetMessage(dailyGoal.typeId, false));
		// The client needs a slot to join into: a bot gives up its own.
		if (freeSlot() < 0) {
			for (int i = players.length - 1; i >= 0; i--) {
				if (players[i] instanceof Bot && players[i].invulnerable) {
					leave(players[i]);
					break;
				}
			}
		}
		syncTimer = 0;
	}

	@Override
	protected void onPlayerOverallStatsUpdate(PlayerStatsMessage msg) {
		Client c = clientById(msg.length);
		if (c != null && msg.team != null) {
			c.profile.copyFrom(msg.team);
			// The profile is loaded, so achievements may fire (Player.checkAchievements); a player
			// in play takes it too (a new account's), and the client gets its XP total.
			c.profile.locked = true;
			if (c.player != null) {
				c.player.totals.copyFrom(c.profile);
			}
			c.events.add(new XpSetMessage(c.profile.xp));
		}
	}

	@Override
	public void onJoinRequest(JoinRequest msg) {
		Client c = clientById(msg.length);
		if (c == null) {
			return;
		}
		JoinResultCode code = JoinResultCode.SUCCESS;
		int slot = c.player != null ? c.player.room : freeSlot();
		if (password != null && password.length() > 0 && !password.equals(msg.password)) {
			code = JoinResultCode.UNKNOWN_ERROR;
		} else if (slot < 0) {
			code = JoinResultCode.FULL;
		} else if (gameMode == GameMode.SURVIVAL && c.player != null && livesLeft[slot] <= 0) {
			code = JoinResultCode.DIED_THIS_ROUND;
		}
		Player p = c.player;
		if (code == JoinResultCode.SUCCESS && (p == null || p.cellCount == 0)) {
			String playerName = msg.name == null || msg.name.length() == 0 ? c.name : msg.name;
			Team team = p != null ? p.team : null;
			if (p == null) {
				p = new Player(c.id, c.sessionId, -1, slot, playerName, size / 2f, size / 2f, gameMode, config,
						Presence.ONLINE, "");
				players[slot] = p;
				c.player = p;
				livesLeft[slot] = lives;
			} else {
				p.initPlayer(c.id, c.sessionId, -1, slot, playerName, size / 2f, size / 2f, gameMode, config,
						Presence.ONLINE, "");
			}
			p.totals.copyFrom(c.profile);
			p.skin = msg.version;
			p.invulnerable = true;
			p.mode = dailyGoal;
			// A quest done in an earlier life pays no second time.
			p.achievementBlocked = c.questDone;
			join(p, team);
			spawn(p);
			c.events.add(new DqSetMessage(dailyGoal.typeId, c.questDone));
			namesDirty = true;
		}
		byte[] reply = code == JoinResultCode.SUCCESS
				? joinEncoder.encode(c.sessionId, code, slot, p.name, p.skin, p.color, p.team, p.teamId, p.totals.xp, p.skinName)
				: joinEncoder.encode(c.sessionId, code, -1, c.name, (short) 0, 0, null, 0, 0L, "");
		sender.sendChunk(reply, c.id);
	}

	@Override
	public void onControl(ControlMessage msg) {
		Player p = playerOf(msg.length);
		if (p != null) {
			p.moveX = msg.angle;
			p.prevX = msg.power;
		}
	}

	@Override
	public void onSplit(SplitMessage msg) {
		Player p = playerOf(msg.length);
		if (p != null) {
			split(p, msg.angle);
		}
	}

	@Override
	public void onEject(EjectMessage msg) {
		Player p = playerOf(msg.length);
		if (p != null) {
			eject(p, p.moveX);
		}
	}

	@Override
	public void onDisconnect(DisconnectMessage msg) {
		Client c = clientById(msg.length);
		if (c != null) {
			if (c.player != null) {
				if (c.player.cellCount > 0) {
					endLife(c.player);
				}
				leave(c.player);
			}
			clients.remove(c);
			fillBots();
		}
	}

	@Override
	public void onConnectResult(ConnectResultMessage msg) {
	}

	/** Closing the room ends the game of every client's player still in it. */
	@Override
	public boolean stop(boolean wait) {
		boolean stopped = super.stop(wait);
		if (stopped) {
			for (Client c : clients) {
				if (c.player != null && c.player.cellCount > 0) {
					endLife(c.player);
				}
			}
		}
		return stopped;
	}

	// ---------------------------------------------------------------- the world

	@Override
	protected void preTick() {
	}

	@Override
	protected void simulate(float dt) {
		now += (long) (dt * 1000);
		roundClock += dt;
		while (roundClock >= 1f) {
			roundClock -= 1f;
			countSecond();
		}
		if (!roundOver && goalPause == 0) {
			roundSeconds += dt;
		}

		for (Player p : players) {
			if (!p.invulnerable) {
				continue;
			}
			p.tickFreeze(dt);
			if (p.radius2 > 0) {
				p.radius2 = Math.max(0, p.radius2 - dt);
			}
			if (p instanceof Bot) {
				Bot bot = (Bot) p;
				bot.cooldown = Math.max(0, bot.cooldown - dt);
				bot.fleeTimer = Math.max(0, bot.fleeTimer - dt);
				if (p.cellCount > 0) {
					steer(bot);
				} else if (!roundOver && (gameMode != GameMode.SURVIVAL || livesLeft[p.room] > 0)) {
					respawnIn[p.room] -= dt;
					if (respawnIn[p.room] <= 0) {
						spawn(p);
					}
				}
			}
			move(p, dt);
		}
		movePellets(dt);
		moveZones(dt);
		for (Player p : players) {
			if (p.invulnerable && p.cellCount > 0) {
				eatDots(p);
				eatPellets(p);
				hitZones(p);
			}
		}
		eatCells();
		if (gameMode == GameMode.CTF) {
			playFlags(dt);
		} else if (gameMode == GameMode.SOCCER) {
			playBall(dt);
		}
		for (Player p : players) {
			if (p.invulnerable && p.cellCount > 0) {
				p.updateCellStats();
			}
		}
		for (Team team : teams) {
			if (gameMode == GameMode.TEAMS || gameMode == GameMode.TEAMS_TIME) {
				team.score = 0;
				for (Object member : team.members) {
					team.score += ((Player) member).getScore();
				}
			}
		}
		if (gameMode == GameMode.SURVIVAL && !roundOver) {
			Player last = null;
			int standing = 0;
			for (Player p : players) {
				if (p.invulnerable && (p.cellCount > 0 || livesLeft[p.room] > 0)) {
					last = p;
					standing++;
				}
			}
			if (standing <= 1 && last != null) {
				endRound(last, null);
			}
		}
		for (Player p : players) {
			if (p.invulnerable && p.cellCount > 0) {
				settle(p, true);
			} else {
				p.clearFrameFlags();
			}
		}
	}

	/** Runs once a second: the round timer, a soccer goal's pause and the winner's banner. */
	private void countSecond() {
		if (goalPause > 0) {
			goalPause--;
			goalCode--;
			if (goalPause == 0) {
				squads[0].reset();
			}
		} else if (roundOver) {
			if (--timeLimit <= -END_PAUSE) {
				startRound();
			}
		} else if (timeLimit != Short.MAX_VALUE && --timeLimit <= 0) {
			endRound(null, null);
		}
	}

	/**
	 * Pays out what the player earned this tick, tells its client (its XP gain only with sendXp),
	 * and clears the tick's flags.
	 */
	private void settle(Player p, boolean sendXp) {
		p.checkAchievements(gameMode, config, now);
		Client c = clientOf(p);
		if (c != null) {
			if (p.pendingFood > 0) {
				c.events.add(new EatDotsMessage());
			}
			for (Achievement a : p.pendingAchievements) {
				c.events.add(new AchievementMessage(a.achievementId));
			}
			if (p.achieved) {
				c.questDone = true;
				c.events.add(new DqCompletedMessage(p.mode.typeId));
			}
			if (sendXp && p.pendingMass > 0) {
				c.events.add(new XpGainedMessage(p.pendingMass));
			}
		}
		p.clearFrameFlags();
	}

	private void move(Player p, float dt) {
		if (p.cellCount == 0) {
			return;
		}
		float power = Math.max(0, Math.min(1, p.prevX));
		float dirX = (float) Math.cos(p.moveX), dirY = (float) Math.sin(p.moveX);
		float cx = 0, cy = 0, mass = 0;
		for (int i = 0; i < p.cellCount; i++) {
			Blob c = p.cells[i];
			c.x += dirX * c.getSpeed() * dt * power + c.velocityX * dt;
			c.y += dirY * c.getSpeed() * dt * power + c.velocityY * dt;
			float keep = Math.max(0, 1 - FRICTION * dt);
			c.velocityX *= keep;
			c.velocityY *= keep;
			cx += c.x * c.getMass();
			cy += c.y * c.getMass();
			mass += c.getMass();
		}
		p.x = cx / mass;
		p.y = cy / mass;
		for (int i = 0; i < p.cellCount; i++) {
			Blob c = p.cells[i];
			// Cells drift together toward the player's centre, so they meet again to recombine.
			float d = distance(c.x, c.y, p.x, p.y);
			if (d > 0.01f) {
				float pull = Math.min(d, c.getSpeed() * dt * 0.5f) / d;
				c.x += (p.x - c.x) * pull;
				c.y += (p.y - c.y) * pull;
			}
			c.x = clamp(c.x, 0, size);
			c.y = clamp(c.y, 0, size);
		}
		// While the merge timer (radius2) runs, a player's cells push apart; once it is out, they
		// recombine when one reaches the other's centre.
		for (int i = 0; i < p.cellCount; i++) {
			for (int j = i + 1; j < p.cellCount; j++) {
				Blob a = p.cells[i], b = p.cells[j];
				float d = distance(a.x, a.y, b.x, b.y);
				if (p.radius2 > 0) {
					float overlap = a.getRadius() + b.getRadius() - d;
					if (overlap > 0 && d > 0.001f) {
						float ux = (b.x - a.x) / d * overlap / 2, uy = (b.y - a.y) / d * overlap / 2;
						a.x -= ux;
						a.y -= uy;
						b.x += ux;
						b.y += uy;
					}
				} else if (d < Math.max(a.getRadius(), b.getRadius())) {
					Blob big = a.getMass() >= b.getMass() ? a : b;
					big.addMass((big == a ? b : a).getMass(), true);
					for (Ball ball : squads) {
						if (ball.holder == p) {
							ball.spawnSpot = big;
						}
					}
					removeCell(p, big == a ? j : i);
					p.pendingMerge = true;
					worldEvents.add(new RecombineMessage(p.room));
					i = -1;
					break;
				}
			}
		}
	}

	private void eatDots(Player p) {
		for (int i = 0; i < p.cellCount; i++) {
			Blob c = p.cells[i];
			for (Pickup dot : objects) {
				if (distanceSquared(c.x, c.y, dot.x, dot.y) < c.getRadius() * c.getRadius()) {
					c.addMass(1, true);
					p.recordDotEaten();
					p.pendingFood++;
					dot.x = random.nextFloat() * size;
					dot.y = random.nextFloat() * size;
					movedDots.add(dot);
				}
			}
		}
	}

	private void eatPellets(Player p) {
		for (int i = 0; i < p.cellCount; i++) {
			Blob c = p.cells[i];
			for (Pellet pellet : slots) {
				// Mass in flight is not for its owner; once it rests it is anyone's.
				if (pellet.state == PelletState.NORMAL && pellet.target != p.room
						&& c.getRadius() > pellet.getRadius()
						&& distanceSquared(c.x, c.y, pellet.x, pellet.y) < c.getRadius() * c.getRadius()) {
					c.addMass(pellet.getMass(), true);
					p.addFoodMass(pellet);
					removePellet(pellet);
				}
			}
		}
	}

	/** Black holes: cells bigger than one burst on it; the supermassive one is eaten by cells bigger still. */
	private void hitZones(Player p) {
		for (Pellet2 zone : activeZones) {
			for (int i = 0; i < p.cellCount; i++) {
				Blob c = p.cells[i];
				float d = distance(c.x, c.y, zone.x, zone.y);
				if (zone.eaten && c.getRadius() > zone.radius && d < c.getRadius()) {
					int mass = (int) (zone.radius * zone.radius);
					c.addMass(mass, true);
					p.addScore(mass);
					eventFor(p, new EatSmbhMessage());
					placeZone(zone);
					break;
				}
				if (d < Math.max(c.getRadius(), zone.radius) && (zone.eaten || c.getRadius() > zone.radius)
						&& p.stunTimer <= 0) {
					int pieces = Math.min(8 - p.cellCount + 1, (int) (c.getMass() / START_MASS));
					if (pieces < 2) {
						continue;
					}
					burst(p, c, pieces);
					p.recordCollision(zone, now, zone.ownerId);
					Player shooter = playerOf(zone.ownerId);
					if (shooter != null && shooter != p) {
						shooter.stats.lastAttacker = p;
					}
					p.updateRadius();
					worldEvents.add(new BlobExplodeMessage(p.room, c.typeId));
				}
			}
		}
	}

	private void burst(Player p, Blob c, int pieces) {
		float share = c.getMass() / pieces;
		c.setMass(share, true);
		for (int k = 1; k < pieces; k++) {
			float angle = (float) (Math.PI * 2 * k / pieces);
			addCell(p, c, share, (float) Math.cos(angle) * SPLIT_SPEED, (float) Math.sin(angle) * SPLIT_SPEED);
		}
	}

	/** Cells of other players (not of one's team) are eaten by cells EAT_RATIO times their mass. */
	private void eatCells() {
		for (Player a : players) {
			if (!a.invulnerable || a.stunTimer > 0) {
				continue;
			}
			for (Player b : players) {
				if (b == a || !b.invulnerable || b.stunTimer > 0 || (a.team != null && a.team == b.team)) {
					continue;
				}
				for (int i = 0; i < a.cellCount; i++) {
					Blob ca = a.cells[i];
					for (int j = 0; j < b.cellCount; j++) {
						Blob cb = b.cells[j];
						if (ca.getMass() >= cb.getMass() * EAT_RATIO
								&& distanceSquared(ca.x, ca.y, cb.x, cb.y) < ca.getRadius() * ca.getRadius()) {
							ca.addMass(cb.getMass(), true);
							a.recordKill(b, cb, now, mode2);
							b.recordHit(now);
							eventFor(a, new EatBlobMessage());
							eventFor(b, new BlobLostMessage());
							removeCell(b, j);
							j--;
							if (b.cellCount == 0) {
								died(b);
							}
						}
					}
				}
			}
		}
	}

	private void died(Player p) {
		p.score = 0;
		if (gameMode == GameMode.SURVIVAL) {
			livesLeft[p.room]--;
		}
		respawnIn[p.room] = BOT_RESPAWN;
		endLife(p);
	}

	/** A human player's game (one life) is over: its stats go to the callback. */
	private void endLife(Player p) {
		p.setSpawnTime(now);
		Client c = clientOf(p);
		if (c != null) {
			c.profile.copyFrom(p.totals);
			callback.onJoined(this, p, roundOver);
		}
	}

	// ---------------------------------------------------------------- actions

	void split(Player p, float angle) {
		if (!p.canSplit()) {
			return;
		}
		int count = p.cellCount;
		for (int i = 0; i < count && p.cellCount < 8; i++) {
			Blob c = p.cells[i];
			if (c.getMass() >= ACTION_MASS) {
				float half = c.getMass() / 2;
				c.setMass(half, true);
				addCell(p, c, half, (float) Math.cos(angle) * SPLIT_SPEED, (float) Math.sin(angle) * SPLIT_SPEED);
			}
		}
		p.recordSplit();
		p.justSplit = true;
		p.pendingSplits++;
		p.updateRadius();
		worldEvents.add(new zenvivo.nebulous.entity.message.SplitMessage(p.room));
	}

	void eject(Player p, float angle) {
		if (!p.hasBigCell()) {
			return;
		}
		float dirX = (float) Math.cos(angle), dirY = (float) Math.sin(angle);
		for (int i = 0; i < p.cellCount; i++) {
			Blob c = p.cells[i];
			if (c.getMass() < ACTION_MASS) {
				continue;
			}
			Pellet pellet = freePellet();
			if (pellet == null) {
				break;
			}
			c.setMass(c.getMass() - EJECT_MASS, true);
			pellet.setMass(EJECT_MASS, true);
			float reach = c.getRadius() + pellet.getRadius();
			pellet.x = clamp(c.x + dirX * reach, 0, size);
			pellet.y = clamp(c.y + dirY * reach, 0, size);
			pellet.oldX = pellet.x;
			pellet.oldY = pellet.y;
			pellet.offsetX = dirX * EJECT_SPEED;
			pellet.offsetY = dirY * EJECT_SPEED;
			pellet.target = p.room;
			pellet.state = PelletState.NORMAL;
			changedPellets.add(pellet);
			p.recordEject(EJECT_MASS);
			worldEvents.add(new zenvivo.nebulous.entity.message.EjectMessage(p.room, c.typeId));
		}
		p.justEjected = true;
		p.pendingEjects++;
	}

	/** Ejected mass flies (offsetX, offsetY is its velocity), feeds black holes, and comes to rest ownerless. */
	private void movePellets(float dt) {
		for (Pellet pellet : slots) {
			if (pellet.state != PelletState.NORMAL || (pellet.offsetX == 0 && pellet.offsetY == 0)) {
				continue;
			}
			pellet.x = clamp(pellet.x + pellet.offsetX * dt, 0, size);
			pellet.y = clamp(pellet.y + pellet.offsetY * dt, 0, size);
			float keep = Math.max(0, 1 - FRICTION * dt);
			pellet.offsetX *= keep;
			pellet.offsetY *= keep;
			for (int i = 0; i < zones.length; i++) {
				Pellet2 zone = zones[i];
				if (zone.flagged && !zone.eaten && distance(pellet.x, pellet.y, zone.x, zone.y) < zone.radius) {
					if (++feeds[i] >= FEEDS_TO_SHOOT) {
						feeds[i] = 0;
						float speed = (float) Math.hypot(pellet.offsetX, pellet.offsetY);
						zone.velocityX = pellet.offsetX / speed * SHOT_SPEED;
						zone.velocityY = pellet.offsetY / speed * SHOT_SPEED;
						zone.ownerId = pellet.target >= 0 ? players[pellet.target].clientId() : -1;
					}
					removePellet(pellet);
					break;
				}
			}
			if (pellet.state != PelletState.NORMAL) {
				continue;
			}
			if (Math.abs(pellet.offsetX) + Math.abs(pellet.offsetY) < 1f) {
				pellet.offsetX = 0;
				pellet.offsetY = 0;
				pellet.target = -1;
				restedPellets.add(pellet);
			} else {
				flyingPellets.add(pellet);
			}
		}
	}

	/** A shot black hole flies until it slows down; then it belongs to nobody again. */
	private void moveZones(float dt) {
		for (Pellet2 zone : activeZones) {
			if (zone.velocityX == 0 && zone.velocityY == 0) {
				continue;
			}
			zone.x += zone.velocityX * dt;
			zone.y += zone.velocityY * dt;
			if (zone.x < 0 || zone.x > size) {
				zone.velocityX = -zone.velocityX;
			}
			if (zone.y < 0 || zone.y > size) {
				zone.velocityY = -zone.velocityY;
			}
			zone.x = clamp(zone.x, 0, size);
			zone.y = clamp(zone.y, 0, size);
			float keep = Math.max(0, 1 - FRICTION * dt / 4);
			zone.velocityX *= keep;
			zone.velocityY *= keep;
			if (Math.abs(zone.velocityX) + Math.abs(zone.velocityY) < 1f) {
				zone.velocityX = 0;
				zone.velocityY = 0;
				zone.ownerId = -1;
			}
		}
	}

	// ---------------------------------------------------------------- modes

	/** CTF: take an enemy flag, carry it to your own base to score; a dropped flag returns home. */
	private void playFlags(float dt) {
		for (Ball flag : squads) {
			Team home = flag.board;
			if (flag.holder != null) {
				Blob carrier = (Blob) flag.spawnSpot;
				flag.x = carrier.x;
				flag.y = carrier.y;
				Player holder = flag.holder;
				if (carrier.overlaps(holder.team)) {
					holder.team.score++;
					holder.checkModeAchievement(GameMode.CTF);
					worldEvents.add(new CtfScoreMessage());
					flag.reset();
					if (holder.team.score >= scoreLimit) {
						endRound(null, holder.team);
					}
				}
				continue;
			}
			boolean atHome = flag.x == home.x && flag.y == home.y;
			if (!atHome) {
				flag.timer += dt;
				if (flag.timer >= squadSize) {
					flag.reset();
					worldEvents.add(new CtfFlagReturnedMessage());
					continue;
				}
			}
			touch:
			for (Player p : players) {
				if (!p.invulnerable || p.team == null || p.stunTimer > 0 || p.pet != null || (p.team == home && atHome)) {
					continue;
				}
				for (int i = 0; i < p.cellCount; i++) {
					if (p.cells[i].overlaps(flag)) {
						if (p.team != home) {
							flag.attachTo(p, p.cells[i]);
							worldEvents.add(new CtfFlagStolenMessage());
						} else {
							flag.reset();
							worldEvents.add(new CtfFlagReturnedMessage());
						}
						break touch;
					}
				}
			}
		}
	}

	/** Soccer: cells kick the ball; a ball across a goal line between the posts scores for the other team. */
	private void playBall(float dt) {
		Ball ball = squads[0];
		if (goalPause > 0) {
			return;
		}
		for (Player p : players) {
			if (!p.invulnerable) {
				continue;
			}
			for (int i = 0; i < p.cellCount; i++) {
				Blob c = p.cells[i];
				float d = distance(c.x, c.y, ball.x, ball.y);
				float reach = c.getRadius() + ball.radius;
				if (d < reach && d > 0.001f) {
					float ux = (ball.x - c.x) / d, uy = (ball.y - c.y) / d;
					ball.x = c.x + ux * reach;
					ball.y = c.y + uy * reach;
					float speed = KICK_SPEED + c.getSpeed() * p.prevX;
					ball.velocityX = ux * speed;
					ball.velocityY = uy * speed;
					lastKicker = p;
				}
			}
		}
		ball.x += ball.velocityX * dt;
		ball.y += ball.velocityY * dt;
		float keep = Math.max(0, 1 - FRICTION * dt / 2);
		ball.velocityX *= keep;
		ball.velocityY *= keep;
		if (ball.y < ball.radius || ball.y > size - ball.radius) {
			ball.velocityY = -ball.velocityY;
			ball.y = clamp(ball.y, ball.radius, size - ball.radius);
		}
		boolean betweenPosts = ball.y > size * 0.45f && ball.y < size * 0.55f;
		if (!betweenPosts && (ball.x < ball.radius || ball.x > size - ball.radius)) {
			ball.velocityX = -ball.velocityX;
			ball.x = clamp(ball.x, ball.radius, size - ball.radius);
		} else if (ball.x < 0 || ball.x > size) {
			// Team 0 defends the goal at x = 0 and team 1 the one at x = size.
			Team scorer = teams[ball.x < 0 ? 1 : 0];
			scorer.score++;
			if (lastKicker != null && lastKicker.team == scorer) {
				lastKicker.checkModeAchievement(GameMode.SOCCER);
			}
			lastKicker = null;
			goalPause = GOAL_PAUSE;
			goalCode = (short) (scorer.typeId == 0 ? -20 : -10);
			ball.velocityX = 0;
			ball.velocityY = 0;
			ball.x = clamp(ball.x, 0, size);
			if (scorer.score >= scoreLimit) {
				goalPause = 0;
				endRound(null, scorer);
			}
		}
	}

	/**
	 * Ends the round: the winner (the given one, else the best team or player) gets the win, the
	 * survivors of a survival game their achievement, and every live player's game ends.
	 */
	private void endRound(Player top, Team topTeam) {
		Player[] ranked = players.clone();
		Arrays.sort(ranked);
		Team[] rankedTeams = teams.clone();
		Arrays.sort(rankedTeams);
		int margin = 0;
		if (teams.length > 0) {
			// A tie (soccer's draw) has no winner.
			winnerTeam = topTeam != null || rankedTeams[0].score > rankedTeams[1].score ? (topTeam != null ? topTeam : rankedTeams[0]) : null;
			if (winnerTeam != null) {
				margin = winnerTeam.score - rankedTeams[rankedTeams[0] == winnerTeam ? 1 : 0].score;
			}
		} else {
			winner = top != null ? top : ranked[0];
			margin = ranked.length < 2 ? winner.getScore() : winner.getScore() - ranked[ranked[0] == winner ? 1 : 0].getScore();
		}
		roundOver = true;
		timeLimit = 0;
		roundClock = 0;
		for (Player p : players) {
			if (!p.invulnerable || p.cellCount == 0) {
				continue;
			}
			if (winnerTeam != null ? p.team == winnerTeam : winner != null && p == winner) {
				p.updateTimeAchievements(gameMode, winnerTeam != null, (int) roundSeconds, margin, 0, config);
			} else if (gameMode == GameMode.SURVIVAL) {
				p.recordSurvived();
			}
			// A single-player game's endLife hands on the saved total, which holds this XP already.
			settle(p, mode2 != GameMode2.SINGLE);
			while (p.cellCount > 0) {
				removeCell(p, 0);
			}
			p.dead = true;
			endLife(p);
		}
		for (Pellet pellet : slots) {
			if (pellet.state == PelletState.NORMAL) {
				removePellet(pellet);
			}
		}
	}

	// ---------------------------------------------------------------- bots

	private void steer(Bot bot) {
		Blob me = bot.largestCell();
		float sight = me.getRadius() * 8 + 60;
		Blob threat = null, prey = null;
		float threatD = sight, preyD = sight;
		for (Player other : players) {
			if (other == bot || !other.invulnerable || (bot.team != null && other.team == bot.team)) {
				continue;
			}
			for (int i = 0; i < other.cellCount; i++) {
				Blob c = other.cells[i];
				float d = distance(me.x, me.y, c.x, c.y);
				if (c.getMass() >= me.getMass() * EAT_RATIO && d < threatD && other.stunTimer <= 0) {
					threat = c;
					threatD = d;
				} else if (me.getMass() >= c.getMass() * EAT_RATIO && d < preyD && other.stunTimer <= 0) {
					prey = c;
					preyD = d;
				}
			}
		}
		bot.setMode(threat != null ? BotMode.FLEEING : prey != null ? BotMode.CHASING : BotMode.MEANDERING);
		float tx, ty;
		if (bot.getMode() == BotMode.FLEEING && threat != null) {
			tx = 2 * me.x - threat.x;
			ty = 2 * me.y - threat.y;
		} else if (bot.getMode() == BotMode.CHASING && prey != null) {
			tx = prey.x;
			ty = prey.y;
			if (preyD < me.getRadius() * 4 && me.getMass() / 2 >= prey.getMass() * EAT_RATIO && bot.canSplit()) {
				split(bot, (float) Math.atan2(ty - me.y, tx - me.x));
			}
		} else {
			float[] goal = meander(bot, me);
			tx = goal[0];
			ty = goal[1];
		}
		float want = (float) Math.atan2(ty - me.y, tx - me.x);
		float turn = (float) Math.atan2(Math.sin(want - bot.moveX), Math.cos(want - bot.moveX));
		bot.moveX = (float) ((bot.moveX + turn / bot.turnRate + Math.PI * 2) % (Math.PI * 2));
		bot.prevX = Math.min(1f, bot.speed / 10f);
	}

	/** Where a bot with nothing to chase or flee heads: the mode's object, else the nearest dot. */
	private float[] meander(Bot bot, Blob me) {
		if (gameMode == GameMode.CTF && bot.team != null) {
			if (bot.pet != null) {
				return new float[] { bot.team.x, bot.team.y };
			}
			// An enemy flag to take, or the own flag lying away from home to return.
			for (Ball flag : squads) {
				boolean atHome = flag.x == flag.board.x && flag.y == flag.board.y;
				if (flag.holder == null && (flag.board != bot.team || !atHome)) {
					return new float[] { flag.x, flag.y };
				}
			}
		}
		if (gameMode == GameMode.SOCCER && bot.team != null) {
			Ball ball = squads[0];
			// Come at the ball from the side away from the goal it should go into.
			float goalX = bot.team.typeId == 0 ? size : 0;
			float d = Math.max(0.001f, distance(ball.x, ball.y, goalX, size / 2));
			float behind = me.getRadius() + ball.radius;
			float bx = ball.x - (goalX - ball.x) / d * behind, by = ball.y - (size / 2 - ball.y) / d * behind;
			return distance(me.x, me.y, bx, by) > behind ? new float[] { bx, by } : new float[] { ball.x, ball.y };
		}
		Pickup nearest = objects[0];
		float best = Float.MAX_VALUE;
		for (Pickup dot : objects) {
			float d = distanceSquared(me.x, me.y, dot.x, dot.y);
			if (d < best) {
				best = d;
				nearest = dot;
			}
		}
		return new float[] { nearest.x, nearest.y };
	}

	// ---------------------------------------------------------------- players

	/** Keeps the room's bots topped up to the player count, leaving a slot for every client. */
	private void fillBots() {
		int taken = clients.size();
		for (Player p : players) {
			if (p.invulnerable && p instanceof Bot) {
				taken++;
			}
		}
		for (int slot = freeSlot(); slot >= 0 && taken < botFill; slot = freeSlot(), taken++) {
			Bot bot = new Bot(-1000 - slot, "Bot " + (slot + 1), slot, size / 2f, size / 2f, difficulty, gameMode, config);
			bot.invulnerable = true;
			players[slot] = bot;
			livesLeft[slot] = lives;
			join(bot, null);
			spawn(bot);
			namesDirty = true;
		}
	}

	/** Puts a player in a team in team modes: the one it had, else the smallest. */
	private void join(Player p, Team team) {
		if (teams.length == 0) {
			return;
		}
		if (team == null) {
			team = teams[0];
			for (Team t : teams) {
				if (t.members.size() < team.members.size()) {
					team = t;
				}
			}
		}
		p.team = team;
		if (!team.members.contains(p)) {
			team.members.add(p);
		}
	}

	/** The slot goes free: the player's cells go, and any flag it carries is dropped. */
	private void leave(Player p) {
		for (Ball ball : squads) {
			if (ball.holder == p) {
				ball.detach(p, false);
			}
		}
		while (p.cellCount > 0) {
			removeCell(p, 0);
		}
		if (p.team != null) {
			p.team.members.remove(p);
		}
		p.team = null;
		p.invulnerable = false;
		p.dead = true;
		namesDirty = true;
	}

	/** A new life: one cell, spawn-protected (translucent) for a few seconds. */
	private void spawn(Player p) {
		float x = random.nextFloat() * size, y = random.nextFloat() * size;
		if (gameMode == GameMode.CTF && p.team != null) {
			x = clamp(p.team.x + (random.nextFloat() - 0.5f) * size * 0.2f, 0, size);
			y = clamp(p.team.y + (random.nextFloat() - 0.5f) * size * 0.2f, 0, size);
		} else if (gameMode == GameMode.SOCCER && p.team != null) {
			x = (p.team.typeId == 0 ? 0 : size / 2) + random.nextFloat() * size / 2;
		}
		Blob cell = p.cells[0];
		cell.reset(p.clientId(), p.sessionId(), cell.typeId, x, y, 0, 0, START_MASS);
		p.cellCount = 1;
		p.dead = false;
		p.x = x;
		p.y = y;
		p.radius2 = 0;
		p.resetTimers(now);
		p.startFreeze();
		p.updateCellStats();
	}

	private void addCell(Player p, Blob from, float mass, float vx, float vy) {
		Blob cell = p.cells[p.cellCount];
		cell.reset(from.colorIndex, from.ownerId, cell.typeId, from.x, from.y, 0, 0, mass);
		cell.velocityX = vx;
		cell.velocityY = vy;
		p.cellCount++;
	}

	/** Removes the live cell at index i; the client learns of it in the player's next cell list. */
	private void removeCell(Player p, int i) {
		Blob cell = p.cells[i];
		for (Ball ball : squads) {
			if (ball.holder == p && ball.spawnSpot == cell) {
				ball.detach(p, true);
				eventFor(p, new CtfFlagDroppedMessage());
			}
		}
		p.removeCell(i);
		cell.stop();
		p.pendingMerges.add(cell);
	}

	private void removePellet(Pellet pellet) {
		pellet.state = PelletState.INACTIVE;
		pellet.offsetX = 0;
		pellet.offsetY = 0;
		changedPellets.add(pellet);
	}

	private Pellet freePellet() {
		for (Pellet pellet : slots) {
			if (pellet.state == PelletState.INACTIVE) {
				return pellet;
			}
		}
		return null;
	}

	private void placeZone(Pellet2 zone) {
		zone.x = zone.oldX = size * (0.1f + random.nextFloat() * 0.8f);
		zone.y = zone.oldY = size * (0.1f + random.nextFloat() * 0.8f);
	}

	private int freeSlot() {
		for (int i = 0; i < players.length; i++) {
			if (!players[i].invulnerable) {
				return i;
			}
		}
		return -1;
	}

	private Client clientById(int id) {
		for (Client c : clients) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private Client clientOf(Player p) {
		for (Client c : clients) {
			if (c.player == p) {
				return c;
			}
		}
		return null;
	}

	/** The in-game player of a client id (a client's or a bot's). */
	private Player playerOf(int clientId) {
		for (Player p : players) {
			if (p.invulnerable && p.clientId() == clientId) {
				return p;
			}
		}
		return null;
	}

	private void eventFor(Player p, Object event) {
		Client c = clientOf(p);
		if (c != null) {
			c.events.add(event);
		}
	}

	private static float clamp(float v, float min, float max) {
		return v < min ? min : v > max ? max : v;
	}

	// ---------------------------------------------------------------- to the clients

	/**
	 * Sends the world to every client, every tick: each player's cells (so the client's cell
	 * timeouts never run out), dots and mass that moved, black holes, flags or ball, and the
	 * client's own events; the scores a few times a second, and the full dot, mass and name lists
	 * every SYNC_TIME seconds.
	 */
	@Override
	protected void postTick(float dt) {
		for (Player p : players) {
			for (int i = 0; i < p.cellCount; i++) {
				p.pendingMerges.add(p.cells[i]);
			}
		}
		syncTimer -= dt;
		boolean sync = syncTimer <= 0;
		if (sync) {
			syncTimer = SYNC_TIME;
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (Client c : clients) {
			ids.add(c.id);
			List events = new ArrayList(worldEvents);
			events.addAll(c.events);
			c.events.clear();
			List chunks = updateEncoder.encode(updateToken, movedDots, activeZones, players, flyingPellets,
					changedPellets, events, Arrays.asList(squads), size);
			if (chunks != null) {
				for (Object chunk : chunks) {
					sender.sendChunk((byte[]) chunk, c.id);
				}
			}
		}
		if (!clients.isEmpty()) {
			if (sync || tickCount % 4 == 0) {
				sender.sendToAll(topScores(), ids);
			}
			if (sync || !restedPellets.isEmpty()) {
				List resting = restedPellets;
				if (sync) {
					resting = new ArrayList();
					for (Pellet pellet : slots) {
						if (pellet.state == PelletState.NORMAL && pellet.target == -1) {
							resting.add(pellet);
						}
					}
				}
				sender.sendToAll(pelletEncoder.encode(resting, size), ids);
			}
			if (sync) {
				for (int start = 0; start < objects.length; start += 168) {
					sender.sendToAll(dotEncoder.encode(objects, start, Math.min(168, objects.length - start), size), ids);
				}
			}
			if (sync || namesDirty) {
				List group = new ArrayList();
				for (Player p : players) {
					if (p.invulnerable) {
						group.add(p);
					}
					if (group.size() == PlayerNamesMessage.SLOT_COUNT) {
						sender.sendToAll(namesEncoder.encode(group), ids);
						group.clear();
					}
				}
				if (!group.isEmpty()) {
					sender.sendToAll(namesEncoder.encode(group), ids);
				}
				namesDirty = false;
			}
		}
		for (Player p : players) {
			p.pendingMerges.clear();
		}
		worldEvents.clear();
		movedDots.clear();
		flyingPellets.clear();
		changedPellets.clear();
		restedPellets.clear();
	}

	/** The top players or teams (the round's winner first) and the timer, or a goal's code while it shows. */
	private byte[] topScores() {
		short shown = goalPause > 0 ? goalCode : timeLimit;
		if (teams.length > 0) {
			Team[] ranked = teams.clone();
			Arrays.sort(ranked);
			if (winnerTeam != null) {
				ranked[Arrays.asList(ranked).indexOf(winnerTeam)] = ranked[0];
				ranked[0] = winnerTeam;
			}
			return scoresEncoder.encodeWithScores(ranked, shown, players, gameMode, config, mapSize);
		}
		Player[] ranked = players.clone();
		Arrays.sort(ranked);
		// A winner whose slot was refilled during the banner is no longer ranked.
		int winnerAt = winner == null ? -1 : Arrays.asList(ranked).indexOf(winner);
		if (winnerAt >= 0) {
			ranked[winnerAt] = ranked[0];
			ranked[0] = winner;
		}
		return scoresEncoder.encode(ranked, shown, players, gameMode, config, mapSize);
	}
}
