/*
 * Holds one player's state in a match: eight cell slots, match statistics in stats, running totals
 * in totals, and counters that pile up during a frame. The constructors call resetState to
 * allocate these objects and then initPlayer to give them starting values; initPlayer resets them
 * in place, so it needs resetState to have run first. Most event methods, such as recordKill,
 * recordDotEaten and addScore, bump matching counters in both stats and totals and add earned
 * points to pendingMass. checkAchievements and updateTimeAchievements queue achievements in
 * pendingAchievements, checkAchievements pays for them, and clearFrameFlags empties the queue. The
 * camera helpers smooth the player's position and size the view from the box around its live
 * cells.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.lobby.SequenceTracker;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Player extends Circle implements Comparable {
	/**
	 * Every Player shares this generator, which is seeded from the clock; only initPlayer uses it,
	 * to pick colour channels.
	 */
	private final static Random random = new Random(System.currentTimeMillis());
	private int clientId;
	private int sessionId;
	public String skinName;
	public Presence status;

	/**
	 * removeCell keeps counted cells in the first cellCount slots, but most loops here scan all
	 * eight slots and skip stopped blobs through isStopped instead.
	 */
	public Blob[] cells = new Blob[8];

	public String name;
	public short skin;
	public int teamId;
	public Team team;
	public int room;
	public int score;
	public int cellCount;
	public float radius2;
	public int rank;
	public float lerpScale;
	public float moveX;
	public float moveY;
	public float prevX;
	public float prevY;
	public boolean dead;
	public GameEntry stats;
	public byte stateFlags;
	private boolean idle = true;
	private int idleTicks = 0;
	public boolean achievementBlocked;
	public boolean spectator = false;
	public GameOptions totals;
	public boolean hidden;
	public Ball pet;
	private float viewRadius;
	public float viewScale;
	public boolean invulnerable;
	public float zoomX;
	public float stunTimer;
	public Goal mode;
	public SequenceTracker inventory;
	public int modeTicks;
	public long time;
	public long lastSplitTime;
	public long lastEjectTime;
	public long lastShootTime;
	/**
	 * Together with eatStreak, this lowers the points recordKill gives for eating the same player
	 * again and again.
	 */
	public Player lastEater;
	public int eatStreak;
	/**
	 * The record and check methods fill this list during a frame. checkAchievements pays the
	 * reward for every entry, and clearFrameFlags empties it.
	 */
	public List<Achievement> pendingAchievements;
	public List<Blob> pendingMerges;
	public int pendingEjects;
	public int pendingSplits;
	public int pendingFood;
	public int pendingVirus;
	public boolean achieved;
	public boolean justSplit;
	public volatile boolean dirty = false;
	public boolean justEjected;
	public int pendingKills;
	/**
	 * Points earned since the last clearFrameFlags, summed from dots, kills, score events,
	 * achievement rewards and time-mode rewards.
	 */
	public int pendingMass;
	public boolean pendingRespawn;
	public boolean pendingMerge;
	public int color;
	public int outlineColor;

	/**
	 * The argument is cast to Player, so comparing with any other type throws ClassCastException;
	 * the ordering comes from compareScore.
	 */
	@Override
	public int compareTo(Object o) {
		return compareScore((Player)o);
	}


	public Player() {
		super();
		// resetState must come first: initPlayer resets stats, totals, inventory, both lists and
		// each blob in place, and those fields are null until resetState allocates them.
		this.resetState();
		this.initPlayer(-1, -1, -1, -1, "NULL", 0, 0, GameMode.FFA,
				Visibility.PUBLIC, Presence.ONLINE, "");
	}

	public Player(int clientId, int sessionId, int teamId, int room,
			String name, float x, float y, GameMode mode, Visibility visibility,
			Presence status, String skinName) {
		super();
		this.resetState();
		this.initPlayer(clientId, sessionId, teamId, room, name, x, y, mode,
				visibility, status, skinName);
	}

	public void resetState() {
		this.stats = new GameEntry(-1, GameMode.FFA, Visibility.PUBLIC, "");
		this.totals = new GameOptions();
		this.inventory = new SequenceTracker();
		this.pendingMerges = new ArrayList<Blob>();
		this.pendingAchievements = new ArrayList<Achievement>();
		this.achieved = false;

		// init all blobs
		this.cells = new Blob[8];
		// Every slot gets a blob, so the loops that scan cells never meet null; initPlayer then
		// resets and stops each one.
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Blob(-1, -1, i, 0, 0, 0, 0,
					5.0f);
		}

	}

	/**
	 * Only per-frame markers and counters are reset here, and stats and totals are left alone, so
	 * any achievement still queued and not yet paid by checkAchievements is dropped.
	 */
	public void clearFrameFlags() {
		// clear all flags
		if (this.justSplit) {
			this.justSplit = false;
		}
		if (this.justEjected) {
			this.justEjected = false;
		}
		if (this.pendingSplits != 0) {
			this.pendingSplits = 0;
		}
		if (this.pendingEjects != 0) {
			this.pendingEjects = 0;
		}
		if (this.pendingFood != 0) {
			this.pendingFood = 0;
		}
		if (this.pendingVirus != 0) {
			this.pendingVirus = 0;
		}
		if (this.pendingKills != 0) {
			this.pendingKills = 0;
		}
		if (this.pendingMass != 0) {
			this.pendingMass = 0;
		}
		if (this.pendingRespawn) {
			this.pendingRespawn = false;
		}
		if (this.pendingMerge) {
			this.pendingMerge = false;
		}
		if (this.achieved) {
			this.achieved = false;
		}
		this.pendingAchievements.clear();
	}

	public void updateCellStats() {
		// Score is rebuilt on each call as the summed mass of live cells. Because score is an int,
		// each += truncates the running sum, and the peak values are also stored truncated.
		this.score = 0;

		for (Blob cell : this.cells) {
			if (cell.isStopped() == false) {
				float mass  = cell.getMass();
				if (mass > stats.peakCellSize) {
					stats.peakCellSize = (int)mass;
				}
				if (mass > totals.biggestBlob) {
					totals.biggestBlob = (int)(mass);
				}
				this.score += cell.getMass();
			}
		}

		if (this.score > this.stats.bestScore) {
			this.stats.bestScore = this.score;
		}
		if (this.score > this.totals.highestScore) {
			this.totals.highestScore = this.score;
		}
	}

	public int bestScore() {
		return this.stats.bestScore;
	}

	public int getScore() {
		return this.score;
	}

	public int clientId() {
		return this.clientId;
	}

	public int sessionId() {
		return this.sessionId;
	}

	/**
	 * Swap-remove that keeps live cells packed at the front. With cellCount 3 and cellId 0, slot 0
	 * takes slot 2's blob, the removed blob moves to slot 2, and cellCount becomes 2. Nothing
	 * happens when cellCount is 0.
	 */
	public void removeCell(int cellId) {
		final int last = this.cellCount;
		if (last != 0) {
			final Blob trash = this.cells[cellId];
			this.cells[cellId] = this.cells[last - 1];
			this.cells[last - 1] = trash;
			this.cellCount--;
			trash.velocityY = 0;
			trash.eaten = true;
		}
	}

	public int compareScore(final Player p) {
		// Gives a positive value when p scores higher, so sorting puts higher scores first: this
		// at 50 and p at 80 gives 30, so this sorts after p.
		return p.getScore() - this.getScore();
	}

	public boolean canSplit() {
		boolean temp = false;
		// Returns false once eight cells are counted; otherwise it returns true if any live cell
		// has mass of at least 20. hasBigCell runs the same mass test without the slot limit.
		if (this.cellCount != 8) {
			for (Blob cell : this.cells) {
				if ((cell.isStopped() == false)
						&& (cell.getMass() >= 20)) {
					temp = true;
					break;
				}
			}
		}
		return temp;
	}

	public boolean hasBigCell() {
		boolean temp = false;
		for (Blob cell : this.cells) {
			if ((cell.isStopped() == false)
					&& (cell.getMass() >= 20)) {
				temp = true;
				break;
			}
		}
		return temp;
	}

	public void updateRadius() {
		// Works out to sqrt(score) * 0.95, capped at 38. A score of 400 gives 19, and the cap is
		// reached from a score of 1600.
		this.radius2 = (float) Math.min(Math.sqrt(this.getScore())
				* 3.8f * 5.0 / 20.0, 38);
	}

	public float maxCellSize() {
		// Returns 0 when no cell is live.
		float temp = 0;
		for (Blob cell : cells) {
			if ((cell.isStopped() == false)) {
				if (cell.getRadius() > temp) {
					temp = cell.getRadius();
				}
			}
		}
		return temp;
	}

	public void startMoving() {
		this.idle = false;
	}

	public void smoothMove() {
		if (!this.idle) {
			// Each call halves the gap between the smoothed position and the real one. A gap of 8
			// becomes 4, then 2, then 1, then 0.5, and the fourth call switches to idle.
			this.oldX += (this.x - this.oldX) * 0.5f;
			this.oldY += (this.y - this.oldY) * 0.5f;

			float dx = this.oldX - this.x;
			float dy = this.oldY - this.y;

			float diff = (float) Math.sqrt(dx * dx + dy * dy);
			// The pre-increment makes the 21st consecutive smoothing call force idle even if the
			// gap is still at least 1.
			if (++this.idleTicks > 20 || diff < 1f) {
				this.idle = true;
				this.idleTicks = 0;
			}
		}
		// While idle, the smoothed position snaps to the real one, including on the call that just
		// switched to idle.
		if (this.idle) {
			this.oldX = this.x;
			this.oldY = this.y;
		}
	}

	public Blob largestCell() {
		// Returns null when no cell is live.
		Blob largest = null;
		for (Blob cell : this.cells) {
			if ((cell.isStopped() == false)) {
				if ((largest == null) || (cell.getRadius() > largest.getRadius())) {
					largest = cell;
				}
			}
		}
		return largest;
	}

	public float computeViewRadius(float radius) {
		// With no counted cells, the passed radius is kept only if viewScale is at least 1,
		// lerpScale is 0 and GameClient.active is false. Otherwise the last stored viewRadius is
		// used, which initPlayer starts at AbstractGameServer.NORMAL_SIZE.
		if (this.cellCount == 0) {
			if (!(this.viewScale >= 1f) || this.lerpScale != 0
					|| GameClient.active) {
				radius = this.viewRadius;
			}
		} else {
			// Because of these starting bounds, left and top never go above the passed radius and
			// right and bottom never go below 0.
			float left = radius;
			float right = 0;
			float top = radius;
			float bottom = 0;

			for (int i = 0; i < 8; i++) {
				Blob cell = cells[i];
				if ((cell.isStopped() == false)) {
					// The bounds use each cell's smoothed oldX/oldY rather than its current
					// position.
					if (cell.oldX - cell.getRadius() < left) {
						left = cell.oldX - cell.getRadius();
					}
					if (cell.oldX + cell.getRadius() > right) {
						right = cell.oldX + cell.getRadius();
					}
					if (cell.oldY - cell.getRadius() < top) {
						top = cell.oldY - cell.getRadius();
					}
					if (cell.oldY + cell.getRadius() > bottom) {
						bottom = cell.oldY + cell.getRadius();
					}
				}
			}

			// The larger side of the box is used, so the view covers the cells along both axes.
			radius = Math.max(right - left, bottom - top);

			float score;
			float zoom1;
			float zoom2;
			float mult;
			float total1;
			float slope;

			score = getScore();
			zoom1 = 1f;
			zoom2 = 1.75f;
			mult = zoom1;
			total1 = 85f;
			// zoom grows linearly with the score between 100 and 3000
			slope = (zoom2 - zoom1) / (3000f - 100f);

			// The margin factor rises from 1 at score 100 to 1.75 at score 3000. At score 1550 it
			// is 1 + 1450 * 0.75 / 2900 = 1.375, so 85 * 1.375 = 116.875 is added.
			if (score >= 3000f) {
				mult = zoom2;
			} else if (score >= 100f) {
				mult = slope * score + (zoom1 - slope * 100f);
			} else {
				mult = zoom1;
			}
			radius += total1 * mult;

			// Stored so that a later call with zero cells can reuse it.
			this.viewRadius = radius;
		}

		return radius;
	}

	@Override
	public void stop() {
		super.stop();
		this.dead = true;
	}

	public float smallestCell() {
		// Returns Float.MAX_VALUE when no cell is live.
		float temp = Float.MAX_VALUE;
		for (Blob cell : this.cells) {
			if ((cell.isStopped() == false)) {
				if (cell.getRadius() < temp) {
					temp = cell.getRadius();
				}
			}
		}
		return temp;
	}

	/**
	 * Bit 0 of stateFlags marks the freeze; tickFreeze clears it once the timer reaches zero.
	 */
	public void startFreeze() {
		this.stunTimer = 3.0f;
		this.stateFlags |= 1;
	}

	public void setColor(int n) {
		this.color = n;
		// The outline adds 30 to each of the red, green and blue bytes of n and sets alpha to 255.
		this.outlineColor = 255 << 24 | (30 + (n >> 16 & 0xFF)) << 16
				| (30 + (n >> 8 & 0xFF)) << 8 | (30 + (n >> 0 & 0xFF));
	}

	/**
	 * Starting from the 3.0 set by startFreeze, a dt of 0.5 clears the freeze on the sixth call.
	 * Nothing happens when the timer is already 0.
	 */
	public void tickFreeze(float dt) {
		if (this.stunTimer > 0) {
			this.stunTimer -= dt;
			if (this.stunTimer <= 0) {
				this.stunTimer = 0;
				this.stateFlags &= ~1;
			}
		}
	}

	/**
	 * Each dot counts as 1 mass and 5 points, and the 5 points also go to pendingMass.
	 */
	public void recordDotEaten() {
		this.stats.dotsEaten += 1;
		this.stats.massGained += 1;
		this.stats.points += 5;

		this.totals.dotsEaten += 1;
		this.totals.massGained += 1;
		this.totals.xp += 5;

		this.pendingMass += 5;
	}

	public void recordSplit() {
		this.stats.splits += 1;
		this.totals.splitCount += 1;
	}

	public void recordSurvived() {
		// members holds achievements already granted, so each one is queued at most once; the
		// reward is paid later by checkAchievements.
		if (!this.totals.members.contains(Achievement.I_WILL_SURVIVE)) {
			this.pendingAchievements.add(Achievement.I_WILL_SURVIVE);
		}
	}

	public void recordKill(Player player, Blob blob, long time, GameMode2 mode2) {
		// Points are halved only when the eaten player is a Bot and mode2 is MULTI.
		final boolean deductMass = player instanceof Bot
				&& mode2 == GameMode2.MULTI;

		// Eating the same player again doubles the streak while it is below 128, so the divisor
		// goes 1, 2, 4 and so on up to 128 and then stays there.
		if (player == this.lastEater) {
			if (this.eatStreak < 128) {
				this.eatStreak *= 2;
			}
		} else {
			this.lastEater = player;
			this.eatStreak = 1;
		}

		float divisor = deductMass ? 2 : 1;
		// Example: a 100-mass Bot blob in MULTI gives 50 points the first time and 25 the next
		// time in a row; the long cast drops any fraction.
		long val = (long) ((blob.getMass() / divisor) / this.eatStreak);

		this.stats.eats += 1;
		this.stats.massGained += blob.getMass();
		this.stats.points += val;
		this.totals.blobsEaten += 1;
		this.totals.massGained += blob.getMass();
		this.totals.xp += val;

		this.pendingMass += val;

		// Counts the kill toward DOGE_POUND when the victim's skin matches the ordinal of either
		// doge Skin constant.
		if (player.skin == Skin.misc_doge.ordinal()
				|| player.skin == Skin.misc_hell_doge.ordinal()) {
			this.stats.dogeCount += 1;
		}

		// A gap of more than 5000 since the last kill restarts killStreak, so the increment below
		// makes it 1.
		if (time - this.stats.lastKillTime > 5000) {
			this.stats.killStreak = 0;
		}
		this.stats.killStreak += 1;
		this.stats.lastKillTime = time;
	}

	public void recordHit(long time) {
		this.stats.hits += 1;
		this.totals.blobsLost += 1;
		this.stats.lastHitTime = time;
	}

	public void recordCollision(Pellet2 blob, long time, int otherId) {
		// The blob's eaten flag decides which pair of stats and totals counters goes up.
		if (blob.eaten) {
			this.stats.eatenCollisions += 1;
			this.totals.smbhCollidedCount += 1;
		} else {
			this.stats.collisionCount += 1;
			this.totals.bhCollidedCount += 1;
		}

		this.stats.lastCollisionTime = time;

		// An otherId of -1 leaves the previously recorded attacker in place.
		if (otherId != -1) {
			this.stats.lastAttackerId = otherId;
		}
	}

	public void addScore(int val) {
		this.stats.massGained += val;
		this.stats.points += val;
		// scoreEvents feeds ULTRAMASSIVE, which needs exactly 5 of these events within its time
		// window after spawn.
		this.stats.scoreEvents += 1;

		this.totals.massGained += val;
		this.totals.xp += val;
		this.totals.smbhEatenCount += 1;
		this.pendingMass += val;
	}

	public void addFoodMass(Pellet blob) {
		// Only mass is recorded here; no points are added and pendingMass is left alone.
		this.stats.massGained += blob.getMass();
		this.totals.massGained += blob.getMass();
	}

	public void recordEject(float val) {
		this.stats.massEjected += val;
		this.stats.ejects += 1;
		this.totals.massEjected += val;
		this.totals.ejectCount += 1;
	}

	public void setSpawnTime(long time) {
		this.stats.lastSpawnTime = time;
	}

	public void resetTimers(long time) {
		// Setting all five times to one moment makes the elapsed-time achievements in
		// checkAchievements measure from this point.
		this.stats.spawnTime = time;
		this.stats.lastHitTime = time;
		this.stats.lastCollisionTime = time;
		this.stats.lastKillTime = time;
		this.stats.lastSpawnTime = time;
	}

	public void checkModeAchievement(GameMode mode) {
		// Counts calls since initPlayer and compares the count with each hat-trick target.
		this.modeTicks += 1;

		if (mode == GameMode.SOCCER
				&& this.modeTicks >= Achievement.SOCCER_HAT_TRICK.target) {
			if (!this.totals.members.contains(Achievement.SOCCER_HAT_TRICK)) {
				this.pendingAchievements.add(Achievement.SOCCER_HAT_TRICK);
			}
		}
		if (mode == GameMode.CTF
				&& this.modeTicks >= Achievement.CTF_HAT_TRICK.target) {
			if (!this.totals.members.contains(Achievement.CTF_HAT_TRICK)) {
				this.pendingAchievements.add(Achievement.CTF_HAT_TRICK);
			}
		}
	}

	public void checkAchievements(final GameMode mode,
			final Visibility visibility,
			final long time) {
		// The whole method does nothing unless totals.locked is set.
		if (this.totals.locked) {
			// mode completion achievements
			if (!this.achievementBlocked) {
				if (visibility == Visibility.PUBLIC) {
					// mode goal achievements
					if (this.mode.equals(Goal.reachHsFfa)
							&& mode == GameMode.FFA
							&& this.stats.bestScore >= this.mode.target) {
						this.achieved = true;
					}
					if (this.mode.equals(Goal.reachHsTeams)
							&& mode == GameMode.TEAMS && this.team != null
							&& this.team.score >= this.mode.target) {
						this.achieved = true;
					}
					if (this.mode.equals(Goal.collectXDots)
							&& this.stats.dotsEaten >= this.mode.target) {
						this.achieved = true;
					}
					if (this.mode.equals(Goal.absorbXBlobs)
							&& this.stats.eats >= this.mode.target) {
						this.achieved = true;
					}
				}
			}

			// other achievements
			for (Achievement achievement : (List<Achievement>) Achievement.DOT_TIER) {
				if (this.totals.dotsEaten > achievement.target) {
					if (!this.totals.members.contains(achievement)) {
						this.pendingAchievements.add(achievement);
					}
				}
			}
			for (Achievement achievement : (List<Achievement>) Achievement.BLOB_GULP_TIER) {
				if (this.stats.killStreak > achievement.target) {
					if (!this.totals.members.contains(achievement)) {
						this.pendingAchievements.add(achievement);
					}
				}
			}
			for (Achievement achievement : (List<Achievement>) Achievement.PLAYER_BLOB_TIER) {
				if (this.stats.eats > achievement.target) {
					if (!this.totals.members.contains(achievement)) {
						this.pendingAchievements.add(achievement);
					}
				}
			}
			for (Achievement achievement : (List<Achievement>) Achievement.NEBULATOR_TIER) {
				if (this.totals.highestScore > achievement.target) {
					if (!this.totals.members.contains(achievement)) {
						this.pendingAchievements.add(achievement);
					}
				}
			}
			if (this.stats.bestScore > Achievement.PERFECTION.target) {
				if (this.stats.hits == 0) {
					if (!this.totals.members.contains(Achievement.PERFECTION)) {
						this.pendingAchievements.add(Achievement.PERFECTION);
					}
				}
			}
			if (this.stats.bestScore > Achievement.SINGLE_HANDEDLY.target) {
				if (this.stats.splits == 0 && this.stats.ejects == 0) {
					if (!this.totals.members.contains(Achievement.SINGLE_HANDEDLY)) {
						this.pendingAchievements.add(Achievement.SINGLE_HANDEDLY);
					}
				}
			}
			// DODGEY and SELF_CONTAINED depend on how much time has passed since the last
			// collision or hit, measured from the times set by resetTimers, recordCollision and
			// recordHit.
			if (time - this.stats.lastCollisionTime > Achievement.DODGEY.target) {
				if (!this.totals.members.contains(Achievement.DODGEY)) {
					this.pendingAchievements.add(Achievement.DODGEY);
				}
			}
			if (time - this.stats.lastHitTime > Achievement.SELF_CONTAINED.target) {
				if (!this.totals.members.contains(Achievement.SELF_CONTAINED)) {
					this.pendingAchievements.add(Achievement.SELF_CONTAINED);
				}
			}

			if ((time - this.stats.spawnTime) > Achievement.SURVIVALIST.target) {
				if (!this.totals.members.contains(Achievement.SURVIVALIST)) {
					this.pendingAchievements.add(Achievement.SURVIVALIST);
				}
			}
			// ULTRAMASSIVE needs scoreEvents to be exactly 5, not at least 5, within the window
			// after spawn.
			if ((time - this.stats.spawnTime) < Achievement.ULTRAMASSIVE.target) {
				if (this.stats.scoreEvents == 5) {
					if (!this.totals.members.contains(Achievement.ULTRAMASSIVE)) {
						this.pendingAchievements.add(Achievement.ULTRAMASSIVE);
					}
				}
			}
			if ((time - this.stats.spawnTime) < Achievement.RAPID_ASCENSION.target) {
				if (this.stats.bestScore >= 5000) {
					if (!this.totals.members.contains(Achievement.RAPID_ASCENSION)) {
						this.pendingAchievements.add(Achievement.RAPID_ASCENSION);
					}
				}
			}
			// REVENGE needs the stored attacker object's clientId to equal the last recorded
			// attacker id.
			if (this.stats.lastAttacker != null && this.stats.lastAttackerId != -1) {
				if (this.stats.lastAttacker.clientId == this.stats.lastAttackerId) {
					if (!this.totals.members.contains(Achievement.REVENGE)) {
						this.pendingAchievements.add(Achievement.REVENGE);
					}
				}
			}
			if (this.stats.dogeCount > Achievement.DOGE_POUND.target) {
				if (!this.totals.members.contains(Achievement.DOGE_POUND)) {
					this.pendingAchievements.add(Achievement.DOGE_POUND);
				}
			}

			// Pays every queued entry, including those queued earlier by recordSurvived,
			// checkModeAchievement or updateTimeAchievements, and adds each to members so the
			// contains checks skip it next time.
			for (Achievement achievement : this.pendingAchievements) {
				this.stats.points += achievement.reward;
				this.totals.xp += achievement.reward;
				this.pendingMass += achievement.reward;
				this.totals.members.add(achievement);
			}
			// A completed goal pays mode.timeMs as points and sets achievementBlocked, which stops
			// any later goal payout for this player until initPlayer.
			if (this.achieved) {
				this.stats.points += this.mode.timeMs;
				this.totals.xp += this.mode.timeMs;
				this.pendingMass += this.mode.timeMs;
				this.achievementBlocked = true;
			}
		}
	}

	public void updateTimeAchievements(GameMode mode, boolean winner,
			int timeLeft,
			int teamScore,
			int playerRank,
			Visibility visibility) {
		int max = 600;
		this.stats.timeModePlayed = true;
		// gamesWon goes up on every call, whatever winner is, and TOTAL_DOMINATION below reads it.
		this.totals.gamesWon += 1;

		// timeLeft is clamped to the range 0 to 600.
		if (timeLeft < 0)
			timeLeft = 0;
		if (timeLeft > max)
			timeLeft = max;

		// base reward
		int baseReward = 0;
		// Integer maths: 600 in FFA_TIME gives 20000, and 150 in CTF gives 2500.
		switch (mode) {
		case FFA_TIME:
		case SURVIVAL:
			baseReward = timeLeft * 10000 / 300;
			break;
		case CTF:
		case SOCCER:
		case TEAMS_TIME:
			baseReward = timeLeft * 5000 / 300;
			break;
		default:
			break;
		}
		// The two halvings stack: a private game that is won pays a quarter, so 20000 becomes
		// 5000.
		if (winner) {
			baseReward /= 2;
		}
		if (visibility == Visibility.PRIVATE) {
			baseReward /= 2;
		}

		this.stats.points += baseReward;
		this.totals.xp += baseReward;
		this.pendingMass += baseReward;

		// This only sets achieved and queues entries; the points are paid by checkAchievements.
		if (this.totals.locked) {
			if (!this.achievementBlocked) {
				if (visibility == Visibility.PUBLIC) {
					if (this.mode.equals(Goal.winFfaTime)
							&& mode == GameMode.FFA_TIME) {
						this.achieved = true;
					}
					if (this.mode.equals(Goal.winCtf) && mode == GameMode.CTF) {
						this.achieved = true;
					}
					if (this.mode.equals(Goal.winSoccer)
							&& mode == GameMode.SOCCER) {
						this.achieved = true;
					}
					if (this.mode.equals(Goal.winSurvival)
							&& mode == GameMode.SURVIVAL) {
						this.achieved = true;
					}
					if (this.mode.equals(Goal.winTeamsTime)
							&& mode == GameMode.TEAMS_TIME) {
						this.achieved = true;
					}
				}

			}

			if (this.totals.gamesWon >= 500) {
				if (!this.totals.members.contains(Achievement.TOTAL_DOMINATION)) {
					this.pendingAchievements.add(Achievement.TOTAL_DOMINATION);
				}
			}
			// A negative rank skips these checks. Otherwise the bar is the target plus the rank,
			// so rank 2 needs two more than the target.
			if (playerRank >= 0) {
				switch (mode) {
				case CTF:
					if (teamScore >= Achievement.CTF_DOMINATION.target + playerRank) {
						if (!this.totals.members.contains(Achievement.CTF_DOMINATION)) {
							this.pendingAchievements.add(Achievement.CTF_DOMINATION);
						}
					}
					break;
				case FFA_TIME:
					if (teamScore >= Achievement.FFA_TIME_DOMINATION.target + playerRank) {
						if (!this.totals.members.contains(Achievement.FFA_TIME_DOMINATION)) {
							this.pendingAchievements.add(Achievement.FFA_TIME_DOMINATION);
						}
					}
					break;
				case SOCCER:
					if (teamScore >= Achievement.SOCCER_DOMINATION.target + playerRank) {
						if (!this.totals.members.contains(Achievement.SOCCER_DOMINATION)) {
							this.pendingAchievements.add(Achievement.SOCCER_DOMINATION);
						}
					}
					break;
				case SURVIVAL:
					if (teamScore >= Achievement.SURVIVAL_DOMINATION.target + playerRank) {
						if (!this.totals.members.contains(Achievement.SURVIVAL_DOMINATION)) {
							this.pendingAchievements.add(Achievement.SURVIVAL_DOMINATION);
						}
					}
					break;
				case TEAMS_TIME:
					if (teamScore >= Achievement.TEAMS_TIME_DOMINATION.target + playerRank) {
						if (!this.totals.members.contains(Achievement.TEAMS_TIME_DOMINATION)) {
							this.pendingAchievements.add(Achievement.TEAMS_TIME_DOMINATION);
						}
					}
					break;
				default:
					break;

				}
			}
		}
	}

	public void initPlayer(int clientId, int sessionId,
			int teamId, int roomId, String name, float x, float y,
			GameMode mode, Visibility visibility,
			Presence status, String skinName) {
		super.reset(x, y, 0);
		this.clientId = clientId;
		this.sessionId = sessionId;
		this.teamId = teamId;
		this.room = roomId;
		this.name = name;
		this.stats.reset(teamId, mode, visibility, name);
		this.totals.clear();
		this.status = status;
		this.skinName = skinName;
		dirty = false;

		// reset blobs

		for (int i = 0; i < cells.length; i++) {
			// Each blob takes this player's ids and is then stopped, so no cell is live, which
			// matches the cellCount of 0 set below.
			cells[i].reset(clientId, sessionId, i, x, y, 5.0f,
					5.0f, Blob.SQRT5);
			cells[i].stop();
		}

		// Each channel falls between 100 and 225, so adding 30 for the outline gives 130 to 255
		// and stays within one byte.
		int rand1 = random.nextInt(126) + 100;
		int rand2 = random.nextInt(126) + 100;
		int rand3 = random.nextInt(126) + 100;

		this.color = 0xFF << 24 | rand3 << 16 | rand2 << 8 | rand1;
		this.outlineColor = 0xFF << 24 | (rand1 + 30) | ((rand2 + 30) << 8)
				| ((rand3 + 30) << 16);
		this.dirty = false;

		this.pendingMerges.clear();

		this.moveX = 0;
		this.moveY = 0;
		this.prevX = 0;
		this.prevY = 0;
		this.score = 0;
		this.cellCount = 0;
		this.radius2 = 0;
		this.rank = 0;
		this.skin = 0;
		this.dead = false;

		this.team = null;
		this.zoomX = 0;
		this.stunTimer = 0;
		this.stateFlags = 0;
		// This is the value computeViewRadius falls back to when no cells are counted.
		this.viewRadius = AbstractGameServer.NORMAL_SIZE;
		this.time = 0;
		this.hidden = false;
		this.modeTicks = 0;
		this.viewScale = 1;
		this.invulnerable = false;
		this.pet = null;
		this.inventory.reset();

		this.lastSplitTime = -2;
		this.lastEjectTime = -2;
		this.lastShootTime = -10;
		this.lastEater = null;
		// Matches the value recordKill gives when a new eater is seen.
		this.eatStreak = 1;

		this.justSplit = false;
		this.justEjected = false;
		this.pendingSplits = 0;
		this.pendingEjects = 0;
		this.pendingFood = 0;
		this.pendingVirus = 0;
		this.pendingKills = 0;
		this.pendingMass = 0;
		this.pendingRespawn = false;
		this.pendingMerge = false;

		this.achieved = false;
		this.pendingAchievements.clear();
		this.mode = Goal.noGoal;
		this.achievementBlocked = false;

		this.lerpScale = 0;
		this.idle = true;
		this.idleTicks = 0;
		this.spectator = false;
	}
}
