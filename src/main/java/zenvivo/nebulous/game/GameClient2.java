/*
 * Keeps a client-side copy of a running game in step with the server. Packet handlers (the on*
 * methods) write positions, sizes, names and scores into the inherited arrays players, slots,
 * objects, zones, squads and teams. simulate then smooths those values each tick, recomputes each
 * player's centre and runs the local death and respawn countdown. postTick sends the local
 * movement back through the PacketListener at most once per 50 ms while alive. Ticks and handlers
 * share alive, respawnTimer, timeLimit and score, and nearly all of them hold stateLock while
 * touching that state.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.entity.message.AchievementMessage;
import zenvivo.nebulous.entity.message.BlobExplodeMessage;
import zenvivo.nebulous.entity.message.DqCompletedMessage;
import zenvivo.nebulous.entity.message.DqSetMessage;
import zenvivo.nebulous.entity.message.EjectMessage;
import zenvivo.nebulous.entity.message.Message;
import zenvivo.nebulous.entity.message.RecombineMessage;
import zenvivo.nebulous.entity.message.SplitMessage;
import zenvivo.nebulous.entity.message.TimerWarningMessage;
import zenvivo.nebulous.entity.message.XpSetMessage;
import zenvivo.nebulous.lobby.BlobUpdateMessage;
import zenvivo.nebulous.lobby.ConnectResult;
import zenvivo.nebulous.lobby.ConnectResultMessage;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.DisconnectMessage;
import zenvivo.nebulous.lobby.DotUpdateMessage;
import zenvivo.nebulous.lobby.EnterGameResultMessage;
import zenvivo.nebulous.lobby.GameUpdateMessage;
import zenvivo.nebulous.lobby.JoinResult;
import zenvivo.nebulous.lobby.JoinResultCode;
import zenvivo.nebulous.lobby.PacketListener;
import zenvivo.nebulous.lobby.PlayerNamesMessage;
import zenvivo.nebulous.lobby.ShutdownWarningMessage;
import zenvivo.nebulous.lobby.TopScoresMessage;

import java.util.ArrayList;
import java.util.List;

public class GameClient2 extends AbstractGameServer
{
	/**
	 * Static, so it is shared by every instance, and each constructor overwrites it from its map
	 * size; the last client built decides the value.
	 */
	public static float defaultScale = NORMAL_SIZE;
	
	public boolean alive = false;
	/**
	 * Top five entries copied from onTopScores. A -1 in teamIds marks an unfilled place, and
	 * teamIds[0] becomes teamLeader.
	 */
	public int[] teamIds = new int[5];
	public int[] teamScores = new int[5];
	/**
	 * Seconds-left value from the latest shutdown warning; simulate clears it once resetTimer has
	 * run down two seconds later.
	 */
	public int pendingCount2 = 0;
	/**
	 * -1 means no countdown, a positive value is seconds left, and 0 means the countdown has
	 * finished and is waiting for simulate to mark the player dead.
	 */
	public float respawnTimer = -1f;
	/**
	 * Set when an update removes the local player's last cell, and cleared when the local player
	 * joins again.
	 */
	public boolean needsRespawn = false;
	
	public java.util.concurrent.locks.ReentrantLock stateLock = new java.util.concurrent.locks.ReentrantLock();
	public int teamLeader = -1;
	
	/**
	 * These encoders are reused for every outgoing packet rather than built per send.
	 */
	private ControlMessage positionEncoder = new ControlMessage();
	private long lastSendTime = 0L;
	private zenvivo.nebulous.lobby.EjectMessage statsEncoder = new zenvivo.nebulous.lobby.EjectMessage();
	private zenvivo.nebulous.lobby.SplitMessage cameraEncoder = new zenvivo.nebulous.lobby.SplitMessage();
	private float resetTimer = 0f;
	private long spawnTime = 0L;
	/**
	 * timeLimit as seen on the previous simulate tick. It starts at Short.MAX_VALUE so the first
	 * tick never looks like a round restart.
	 */
	private short lastSpecState = Short.MAX_VALUE;
	
	public long lastStatsTime = 0L;
	public long lastCameraTime = 0L;
	public boolean ready = false;
	/**
	 * Current goal chosen by DQ_SET or DQ_COMPLETED events. score tracks progress toward its
	 * target and only changes for PUBLIC games.
	 */
	public Goal gameMode3 = Goal.noGoal;
	public int score = 0;
	public boolean dqFlag = true;
	public boolean gameOver = false;
	
	private PacketListener connection;
	private int teamId;
	private int playerId;
	
	public Player localPlayer;

	public GameClient2(GameCallback errorHandler, PacketListener socket, GameMode gameMode, int maxPlayers, Visibility config, int teamId, int playerId, MapSize size)
	{
		// The superclass gets 504 as its object count, matching the 504 Pickup objects filled in
		// below.
		super(errorHandler, 60.0f, 0, gameMode, maxPlayers, config, size, 0L, (short)504);
		
		switch(size)
		{
		case LARGE:
			defaultScale = LARGE_SIZE;
			break;
		case NORMAL:
			defaultScale = NORMAL_SIZE;
			break;
		case SMALL:
			defaultScale = SMALL_SIZE;
			break;
		case TINY:
			defaultScale = TINY_SIZE;
			break;
		default:
			break;
		}
		
		// Short.MAX_VALUE keeps timeLimit positive until the first top-scores packet supplies the
		// real remaining time.
		timeLimit = Short.MAX_VALUE;
		
		GameUpdateMessage.byteCodec.reset();
		
		for(int i = 0; i < 504; i++)
		{
			objects[i] = new Pickup(0f, 0f, (short)i);
		}
		
		for(int i = 0; i < teamIds.length; i++)
		{
			teamIds[i] = -1;
		}
		
		connection = socket;
		this.teamId = teamId;
		this.playerId = playerId;
		
		// SMALL maps enable two fewer zones and TINY maps four fewer. For example, a base count of
		// 10 leaves 6 enabled zones on TINY. Every zone is still created, off the map at
		// -LARGE_SIZE, with the flag telling it whether it is in use.
		int zoneCount = getZoneCount();
		if(size == MapSize.SMALL) zoneCount -= 2;
		if(size == MapSize.TINY) zoneCount -= 4;
		
		for(int i = 0; i < zones.length; i++) zones[i] = new Pellet2(i, -LARGE_SIZE, -LARGE_SIZE, i < zoneCount);
		
		// Placeholder local player at the map centre, replaced once connect or join results
		// arrive.
		localPlayer = new Player(0, 0, 0, -1, "Unknown Player", this.size / 2f, this.size / 2f, gameMode, config, Presence.ONLINE, "");
	}
	
	@Override
	protected void simulate(float deltaTime)
	{
		stateLock.lock();
		try
		{
			// Snapshots the current input into the fields that postTick sends, so the packet
			// carries values copied under the lock.
			localPlayer.moveY = localPlayer.moveX;
			localPlayer.prevY = localPlayer.prevX;
			
			// Counts down the two seconds set by onShutdownWarning, then clears the warning count.
			resetTimer -= deltaTime;
			if(resetTimer <= 0f)
			{
				resetTimer = 0f;
				pendingCount2 = 0;
			}
			
			for(Pellet2 zone : zones)
			{
				// velocityY serves as the remaining interpolation time set by onGameUpdate (0.3 or
				// 0.6 s). When it expires, the old position snaps to the latest one.
				zone.velocityX += 0.0033333334f;
				
				zone.smooth();
				 
				zone.velocityY -= deltaTime;
				if(zone.velocityY < 0f)
				{
					zone.velocityY = 0f;
					zone.oldX = zone.x;
					zone.oldY = zone.y;
				}
			}
			
			for(Pickup pickup : objects) pickup.advance(deltaTime);
			
			if(gameMode == GameMode.CTF || gameMode == GameMode.SOCCER)
			{
				for(Ball neutral : squads) neutral.interpolate();
			}
			
			if(gameMode == GameMode.CTF || gameMode == GameMode.TEAMS || gameMode == GameMode.TEAMS_TIME || gameMode == GameMode.SOCCER)
			{
				for(Team team : teams) team.resetSize();
			}
			
			// Only pellets in NORMAL state are smoothed; INACTIVE ones keep their last values.
			for(Pellet pellet : slots) if(pellet.state == PelletState.NORMAL) pellet.smoothMove();
			
			for(Player player : players)
			{
				if(player.cellCount != 0)
				{
					// The box starts inverted (left/top at the map size, right/bottom at 0), so
					// the first live cell sets every edge. For example, cells at oldX 100 with
					// radius 10 and oldX 200 with radius 20 give left 90, right 220 and centre x
					// 155.
					float left = this.size;
					float top = this.size;
					float right = 0f;
					float bottom = 0f;
					
					// When timeLimit is positive again after a negative value on the previous tick
					// (a new round), the boost of the first eight cells is zeroed. The loop below
					// then stops every live cell this tick.
					if(timeLimit > 0 && lastSpecState < 0) for(int k = 0; k < 8; k++) player.cells[k].speedBoost = 0f;
					
					// zoomX is a seconds countdown started by CTF_FLAG_DROPPED events.
					if(player.zoomX > 0f)
					{
						player.zoomX -= deltaTime;
						if(player.zoomX < 0f)
						{
							player.zoomX = 0f;
						}
					}
					
					for(Blob cell : player.cells)
					{
						if(!cell.isStopped())
						{
							cell.animate();
							
							if(cell.oldX - cell.getRadius() < left)
							{
								left = cell.oldX - cell.getRadius();
							}
							
							if(cell.oldX + cell.getRadius() > right)
							{
								right = cell.oldX + cell.getRadius();
							}
							
							if(cell.oldY - cell.getRadius() < top)
							{
								top = cell.oldY - cell.getRadius();
							}
							
							if(cell.oldY + cell.getRadius() > bottom)
							{
								bottom = cell.oldY + cell.getRadius();
							}
							
							// speedBoost is how long a cell stays alive without fresh data: 4 s
							// for own cells, 0.3 or 0.6 s for others. When it reaches zero the
							// cell snaps to its last server position, stops and leaves cellCount.
							// Its edges were already counted in the box this tick.
							cell.speedBoost -= deltaTime;
							if(cell.speedBoost < 0f)
							{
								cell.speedBoost = 0f;
							}
							
							if(cell.speedBoost == 0f)
							{
								cell.oldX = cell.x;
								cell.oldY = cell.y;
								cell.radius3 = cell.radius;
								cell.stop();
								
								--player.cellCount;
							}
						}
					}
					
					// With no live cells left, the previous centre is kept rather than the
					// inverted box's midpoint.
					if(player.cellCount > 0)
					{
						player.x = (right + left) / 2f;
						player.y = (bottom + top) / 2f;
					}
				}
			}
			
			localPlayer.updateCellStats();
			
			// For the public FFA high-score goal, progress is simply the local player's current
			// score.
			if(gameMode3.equals(Goal.reachHsFfa) && gameMode == GameMode.FFA && this.config == Visibility.PUBLIC)
			{
				score = localPlayer.getScore();
			}
			
			if(timeLimit > 0)
			{
				localPlayer.radius2 -= deltaTime;
				if(localPlayer.radius2 < 0f)
				{
					localPlayer.radius2 = 0f;
				}
			}
			
			// lerpScale (held at 3.5 while alive) drains first, so the respawn countdown starts
			// only after that delay. The one-second check after spawnTime stops a freshly joined
			// player with no cells yet from being counted dead.
			if(localPlayer.cellCount == 0)
			{
				if(localPlayer.lerpScale > 0f)
				{
					localPlayer.lerpScale -= deltaTime;
				}
				
				if(localPlayer.lerpScale <= 0f)
				{
					localPlayer.lerpScale = 0f;
					
					if(respawnTimer == -1f && alive && System.currentTimeMillis() - spawnTime > 1000L)
					{
						respawnTimer = 1f;
					}
					
					// This check runs before the decrement below, so alive turns false on the tick
					// after the timer has reached 0.
					if(respawnTimer == 0f && timeLimit > 0)
					{
						if(!GameClient.active)
						{
							localPlayer.x = this.size / 2f;
							localPlayer.y = this.size / 2f;
							localPlayer.oldX = this.size / 2f;
							localPlayer.oldY = this.size / 2f;
						}
						
						alive = false;
					}
					
					if(respawnTimer > 0f)
					{
						float previousTimer = respawnTimer;
						respawnTimer -= deltaTime;
						
						// Fires exactly once, on the tick the timer crosses 1/3 s. For example,
						// 0.35 minus 1/60 gives about 0.333, which crosses the threshold.
						if(previousTimer > 0.33333334f && respawnTimer <= 0.33333334f)
						{
							errorHandler.onClosed();
						}
						
						if(respawnTimer < 0f)
						{
							respawnTimer = 0f;
						}
					}
				}
			}
			else
			{
				alive = true;
				respawnTimer = -1f;
			}
			
			if(timeLimit > 0)
			{
				localPlayer.smoothMove();
			}
			
			// Three or more seconds into a negative timer, goal progress and the best score are
			// cleared.
			if(timeLimit <= -3)
			{
				localPlayer.stats.bestScore = 0;
				score = 0;
			}
			
			// Stored for the round-restart check at the start of the next tick.
			lastSpecState = timeLimit;
		}
		finally
		{
			stateLock.unlock();
		}
	}

	@Override
	protected void postTick(float deltaTime)
	{
		// The timestamp is taken before waiting on the lock. The early return still unlocks
		// through finally.
		long now = System.currentTimeMillis();
		
		stateLock.lock();
		try
		{
			if(!alive)
			{
				return;
			}
			
			if(now - lastSendTime > 50L)
			{
				// Uses the moveY/prevY snapshot that simulate copied, not the live moveX/prevX.
				byte[] packet = positionEncoder.toBytes(getTeamId(), localPlayer.moveY, localPlayer.prevY);
				connection.handleBytes(packet);
				
				lastSendTime = now;
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}

	@Override
	protected void preTick()
	{
	}

	@Override
	public void onDisconnect(DisconnectMessage message)
	{
		stateLock.lock();
		
		try
		{
			// The first player whose clientId equals the message's length field counts as the one
			// who left. Only cellCount and teamId are cleared; the cells themselves are not
			// stopped here.
			Player disconnected = null;
			
			for(Player entry : players)
			{
				if(entry.clientId() == message.length)
				{
					disconnected = entry;
					break;
				}
			}
			
			if(disconnected != null)
			{
				disconnected.cellCount = 0;
				disconnected.teamId = 0;
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}

	@Override
	public void onConnectResult(ConnectResultMessage connectResultPacket)
	{
		// Non-success results are ignored and leave the current local player in place.
		if(connectResultPacket.result == ConnectResult.SUCCESS)
		{
			stateLock.lock();
			
			try
			{
				// The connect code replaces the -1 given to the placeholder player. Ids come from
				// the packet's length and sessionId fields.
				localPlayer = new Player(0, 0, 0, connectResultPacket.code, "Unknown Player", this.size / 2f, this.size / 2f, gameMode, this.config, Presence.ONLINE, "");
				playerId = connectResultPacket.length;
				teamId = connectResultPacket.sessionId;
				// Both are reset together so simulate does not take the new timer for a round
				// restart.
				timeLimit = Short.MAX_VALUE;
				lastSpecState = Short.MAX_VALUE;
				teamLeader = -1;
				
				// Clears the first 46 pellet slots so that stale ones stay inactive until new data
				// arrives.
				for(int k = 0; k < 46; k++)
				{
					slots[k].state = PelletState.INACTIVE;
					slots[k].target = -1;
				}
			}
			finally
			{
				stateLock.unlock();
			}
		}
	}

	@Override
	public void onJoinResult(JoinResult joinResultPacket)
	{
		// Applied only for a successful join with an in-range slot; other results only reach the
		// superclass.
		super.onJoinResult(joinResultPacket);
		
		if(joinResultPacket.result == JoinResultCode.SUCCESS && joinResultPacket.slot >= 0 && joinResultPacket.slot < players.length)
		{
			stateLock.lock();
			
			try
			{
				Player slot = players[joinResultPacket.slot];
				
				slot.name = new String(joinResultPacket.name);
				slot.skinName = new String(joinResultPacket.token);
				slot.skin = joinResultPacket.port;
				// Unknown skin ids fall back to 0, and an out-of-range team byte leaves the player
				// with no team.
				if(slot.skin < 0 || slot.skin >= Skin.all.length) slot.skin = 0;
				slot.teamId = joinResultPacket.score;
				slot.totals.xp = joinResultPacket.timestamp;
				
				byte teamId = joinResultPacket.team;
				if(teamId >= 0 && teamId < teams.length)
				{
					slot.team = teams[teamId];
				}
				else
				{
					slot.team = null;
				}
				
				slot.setColor(joinResultPacket.gameId);
				
				// A join carrying our own player id turns that slot into localPlayer. lerpScale
				// 3.5 and a fresh spawnTime keep simulate from starting a death countdown before
				// cells arrive.
				if(joinResultPacket.length == getPlayerId())
				{
					needsRespawn = false;
					respawnTimer = -1f;
					localPlayer = slot;
					localPlayer.radius2 = 0f;
					spawnTime = System.currentTimeMillis();
					localPlayer.lerpScale = 3.5f;
					
					if(joinResultPacket.result == JoinResultCode.SUCCESS)
					{
						alive = true;
						localPlayer.stats.bestScore = 0;
					}
					
					// Because slot is now localPlayer, only cells with a nonzero typeId have their
					// boost cleared, and those stop on the next tick.
					for(Blob cell : slot.cells)
					{
						if(slot != localPlayer || cell.typeId != 0)
						{
							cell.speedBoost = 0f;
						}
					}
					
					if(joinResultPacket.timestamp > 0L)
					{
						// XP from the join is reported as an XP-set event with zero coordinates.
						errorHandler.onBoundsChanged(new XpSetMessage(joinResultPacket.timestamp), 0f, 0f, 0f, 0f, 0f, this.size);
					}
				}
			}
			finally
			{
				stateLock.unlock();
			}
		}
	}

	/**
	 * Counts players that have at least one live cell.
	 */
	public int countAlive()
	{
		int playersAlive = 0;

		for(Player slot : players)
		{
			if(slot.cellCount > 0)
			{
				++playersAlive;
			}
		}
		
		return playersAlive;
	}

	@Override
	public void onGameUpdate(GameUpdateMessage gameUpdatePacket)
	{
		super.onGameUpdate(gameUpdatePacket);
		
		// Once a winner is set, the superclass handles the packet and no entity state is changed
		// here.
		if(gameUpdatePacket.hasWinner)
		{
			return;
		}
		
		stateLock.lock();
		try
		{
			// Events run first, so the positions they report are the previous frame's oldX/oldY.
			for(int idx = 0; idx < gameUpdatePacket.eventCount; idx++)
			{
				handleEvent(gameUpdatePacket.events[idx]);
			}
			
			for(int k = 0; k < gameUpdatePacket.flagCount; k++)
			{
				if(gameUpdatePacket.flagTeams[k] < 0 || gameUpdatePacket.flagTeams[k] >= slots.length)
				{
					continue;
				}
				
				Pellet dot = slots[gameUpdatePacket.flagTeams[k]];
				dot.target = gameUpdatePacket.flagStates[k];
				
				dot.x = gameUpdatePacket.flagXs[k];
				dot.y = gameUpdatePacket.flagYs[k];
				
				// A flag with no valid owner gets a fixed default colour pair. Otherwise it takes
				// its owner's team colours in team modes, or the owner's own colours.
				if(dot.target < 0 || dot.target >= maxPlayers || dot.target >= players.length)
				{
					dot.bonus = -8355712;
					dot.lifetime = -6250336;
				}
				else
				{
					Player owner = players[dot.target];
					
					if((gameMode == GameMode.TEAMS ||
						gameMode == GameMode.CTF ||
						gameMode == GameMode.TEAMS_TIME ||
						gameMode == GameMode.SOCCER) && owner.team != null)
					{
						dot.bonus = owner.team.color;
						dot.lifetime = owner.team.ringColor;
					}
					else
					{
						dot.bonus = players[dot.target].color;
						dot.lifetime = players[dot.target].outlineColor;
					}
				}
				
				float size = gameUpdatePacket.flagTimes[k];
				if(size > 0f)
				{
					dot.setMass(size, true);
				}
				
				// NEGATIVE_INFINITY in the time field marks a removed flag. Non-positive times
				// leave the mass unchanged.
				if(size == Float.NEGATIVE_INFINITY)
				{
					dot.state = PelletState.INACTIVE;
				}
				else
				{
					dot.state = PelletState.NORMAL;
				}
				
				// Old equals new, so flags jump rather than interpolate.
				dot.oldX = dot.x;
				dot.oldY = dot.y;
			}
			
			for(int k = 0; k < gameUpdatePacket.playerCount; k++)
			{
				if(gameUpdatePacket.playerIds[k] < 0 || gameUpdatePacket.playerIds[k] >= objects.length)
				{
					continue;
				}
				
				Pickup pickup = objects[gameUpdatePacket.playerIds[k]];
				pickup.alpha = 0f;
				pickup.x = gameUpdatePacket.playerXs[k];
				pickup.y = gameUpdatePacket.playerYs[k];
				pickup.visible = true;
			}
			
			// Below phase -2, only events, flags and pickups are applied. The return still
			// releases the lock.
			if(gameUpdatePacket.phase < -2)
			{
				return;
			}
			
			for(int k = 0; k < gameUpdatePacket.blobCount; k++)
			{
				Ball neutral = null;
				byte teamIndex = gameUpdatePacket.blobIds[k];
				
				if(teamIndex < -1 || (teamIndex >= 0 && (teamIndex >= squads.length || teamIndex >= teams.length)))
				{
					continue;
				}
				
				// Index -1 reuses squads[0] for the neutral ball, tied to neutralTeam.
				if(teamIndex == -1)
				{
					neutral = squads[0];
					neutral.board = neutralTeam;
				}
				else
				{
					neutral = squads[teamIndex];
					neutral.board = teams[teamIndex];
				}
				
				neutral.x = gameUpdatePacket.blobXs[k];
				neutral.y = gameUpdatePacket.blobYs[k];
			}
			
			for(int k = 0; k < gameUpdatePacket.dotCount; k++)
			{
				if(gameUpdatePacket.dotIds[k] < 0 || gameUpdatePacket.dotIds[k] >= slots.length)
				{
					continue;
				}
				
				Pellet pellet = slots[gameUpdatePacket.dotIds[k]];
				pellet.x = gameUpdatePacket.dotXs[k];
				pellet.y = gameUpdatePacket.dotYs[k];
			}
			
			for(int k = 0; k < gameUpdatePacket.ctfCount; k++)
			{
				if(gameUpdatePacket.ctfIds[k] < 0 || gameUpdatePacket.ctfIds[k] >= zones.length)
				{
					continue;
				}
				
				Pellet2 zone = zones[gameUpdatePacket.ctfIds[k]];
				zone.eaten = gameUpdatePacket.ctfTaken[k];
				zone.radius = gameUpdatePacket.ctfTimes[k];
				zone.x = gameUpdatePacket.ctfXs[k];
				zone.y = gameUpdatePacket.ctfYs[k];
				
				// The old position snaps only when the previous interpolation window has ended.
				// The window is shorter while the local player is alive.
				if(zone.velocityY == 0f)
				{
					zone.oldX = zone.x;
					zone.oldY = zone.y;
				}
				
				if(localPlayer.cellCount > 0)
				{
					zone.velocityY = 0.3f;
				}
				else
				{
					zone.velocityY = 0.6f;
				}
			}
			
			// Cell data sits in flat lists shared by all owner groups and indexed by the running
			// idx. Skipped groups and cells still advance idx so later groups stay aligned. For
			// example, with counts 2 and 3, the second group reads entries 2 to 4.
			int cellState = localPlayer.cellCount;
			int idx = 0;
			
			for(int k = 0; k < gameUpdatePacket.ownerGroupCount; k++)
			{
				float cellSize;
				
				if(gameUpdatePacket.ownerIds[k] < 0 || gameUpdatePacket.ownerIds[k] >= players.length)
				{
					if(gameUpdatePacket.ownerCounts[k] > 0)
					{
						idx += gameUpdatePacket.ownerCounts[k];
					}
					continue;
				}
				
				Player owner = players[gameUpdatePacket.ownerIds[k]];
				
				owner.stateFlags = gameUpdatePacket.ownerStates[k];
				
				byte ownerCellCount = gameUpdatePacket.ownerCounts[k];
				
				for(int j = 0; j < ownerCellCount; j++)
				{
					byte cellIndex = gameUpdatePacket.ownerTypes.get(idx);
					
					if(cellIndex < 0 || cellIndex >= owner.cells.length)
					{
						++idx;
						continue;
					}
					
					Blob cell = owner.cells[cellIndex];
					
					cell.x = gameUpdatePacket.ownerXs.get(idx);
					cell.y = gameUpdatePacket.ownerYs.get(idx);
					
					cellSize = gameUpdatePacket.ownerTimes.get(idx);
					
					if(cellSize > 0f)
					{
						cell.setMass(cellSize, true);
					}
					
					// A cell that was stopped snaps to its new position instead of sliding from a
					// stale one.
					if(cell.isStopped())
					{
						cell.oldX = cell.x;
						cell.oldY = cell.y;
						cell.radius3 = cell.radius;
					}
					
					if(owner == localPlayer)
					{
						cell.speedBoost = 4f;
					}
					else if(localPlayer.cellCount > 0)
					{
						cell.speedBoost = 0.3f;
					}
					else
					{
						cell.speedBoost = 0.6f;
					}
					
					// A stopped cell is resumed and counted, and NEGATIVE_INFINITY then stops it
					// again. The net effect is no change for a cell seen dead and one fewer for a
					// live cell that died.
					if(cell.isStopped())
					{
						cell.resume();
						++owner.cellCount;
					}
					
					if(cellSize == Float.NEGATIVE_INFINITY)
					{
						cell.stop();
						--owner.cellCount;
					}
					
					++idx;
				}
				
				// A group with zero cells clears all of that owner's cells.
				if(ownerCellCount == 0)
				{
					for(Blob ownerCell : owner.cells) ownerCell.stop();
					
					owner.cellCount = 0;
				}
			}
			
			// Compared with the count before the update. For example, 2 to 3 updates the radius; 3
			// to 1 starts movement and clears radius2; 1 to 0 starts the respawn countdown at
			// once.
			if(localPlayer.cellCount > cellState && cellState > 0)
			{
				localPlayer.updateRadius();
			}
			
			if(localPlayer.cellCount < cellState)
			{
				if(localPlayer.cellCount > 0)
				{
					localPlayer.startMoving();
				}
				
				if(localPlayer.cellCount <= 1)
				{
					localPlayer.radius2 = 0f;
				}
			}
			
			if(localPlayer.cellCount == 0 && cellState != 0 && respawnTimer == -1f)
			{
				respawnTimer = 1f;
				// lerpScale 0 makes simulate skip its drain, so the one-second timer begins right
				// away.
				localPlayer.lerpScale = 0f;
				needsRespawn = true;
			}
			
			if(localPlayer.cellCount > 0)
			{
				localPlayer.lerpScale = 3.5f;
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}

	/**
	 * Works out the from/to coordinates for each event type and reports them through
	 * onBoundsChanged with the local score. Goal counters rise only in PUBLIC games and never past
	 * the goal's target.
	 */
	private void handleEvent(Message message)
	{
		float fromX = 0f;
		float fromY = 0f;
		float toX = 0f;
		float toY = 0f;
		List achievements;
		
		// Called with maxPlayers and 8 before any event field is used as a players or cells index
		// below.
		message.clamp(maxPlayers, 8);
		
		switch(message.type)
		{
		case BLOB_EXPLODE://BlobExplodeMessage
			BlobExplodeMessage explosion = (BlobExplodeMessage)message;
			
			fromX = players[explosion.gridX].cells[explosion.gridY].oldX;
			fromY = players[explosion.gridX].cells[explosion.gridY].oldY;
			
			toX = localPlayer.oldX;
			toY = localPlayer.oldY;
			
			if(localPlayer.room == explosion.gridX && localPlayer.cellCount > 0)
			{
				if(localPlayer.cellCount < 8) localPlayer.updateRadius();
			}
			
			break;
		case BLOB_LOST:// lose own cell
			fromX = localPlayer.oldX;
			fromY = localPlayer.oldY;
			
			toX = fromX;
			toY = fromY;
			
			break;
		case EAT_BLOB:// absorb other cell
			fromX = localPlayer.oldX;
			fromY = localPlayer.oldY;
			
			if(gameMode3.equals(Goal.absorbXBlobs) && this.config == Visibility.PUBLIC)
			{
				if(score < gameMode3.target)
				{
					++score;
				}
			}
			
			toX = fromX;
			toY = fromY;
			
			break;
		case EAT_DOTS:// eat dots
			fromX = localPlayer.oldX;
			fromY = localPlayer.oldY;
			
			if(gameMode3.equals(Goal.collectXDots) && this.config == Visibility.PUBLIC)
			{
				if(score < gameMode3.target)
				{
					++score;
				}
			}
			
			toX = fromX;
			toY = fromY;
			
			break;
		case EAT_SMBH:
			fromX = localPlayer.oldX;
			fromY = localPlayer.oldY;
			
			toX = fromX;
			toY = fromY;
			
			break;
		case EJECT://Mass ejected
			EjectMessage eject = (EjectMessage)message;
			
			fromX = players[eject.gridX].cells[eject.gridY].oldX;
			fromY = players[eject.gridX].cells[eject.gridY].oldY;
			
			toX = localPlayer.oldX;
			toY = localPlayer.oldY;

			break;
		case SPLIT:
			SplitMessage split = (SplitMessage)message;
			
			fromX = players[split.amount].x;
			fromY = players[split.amount].y;
			
			toX = localPlayer.oldX;
			toY = localPlayer.oldY;
			
			if(localPlayer.room == split.amount && localPlayer.cellCount > 0)
			{
				localPlayer.updateRadius();
			}
				
			break;
		case RECOMBINE:
			RecombineMessage recombine = (RecombineMessage)message;
			
			fromX = players[recombine.amount].x;
			fromY = players[recombine.amount].y;
			
			toX = localPlayer.oldX;
			toY = localPlayer.oldY;

			break;			
		case CTF_FLAG_DROPPED:
			fromX = 0f;
			fromY = 0f;
			if(gameMode == GameMode.CTF)
			{
				// Starts the zoomX countdown that simulate drains: 3 s in CTF, 1.5 s in SOCCER.
				localPlayer.zoomX = 3.0f;
			}
			if(gameMode == GameMode.SOCCER)
			{
				localPlayer.zoomX = 1.5f;
			}
				
			toX = fromX;
			toY = fromY;
				
			break;
		case ACHIEVEMENT_EARNED:
			AchievementMessage achievement = (AchievementMessage)message;
			
			achievements = new ArrayList();
			achievements.add(Achievement.BY_ID.get(achievement.achievementId));
			errorHandler.onListResult(achievements, localPlayer, false);
			
			fromX = localPlayer.oldX;
			fromY = localPlayer.oldY;
			toX = localPlayer.oldX;
			toY = localPlayer.oldY;
			break;
		case XP_GAINED:
			fromX = localPlayer.oldX;
			fromY = localPlayer.oldY;
			
			toX = localPlayer.oldX;
			toY = localPlayer.oldY;
			
			break;
		case XP_SET:
			fromX = 0f;
			fromY = 0f;
			toX = fromX;
			toY = fromY;
			
			break;
		case DQ_SET: 
			DqSetMessage setGoal = (DqSetMessage)message;
			
			// An unknown goal id falls back to noGoal, and progress restarts at 0.
			gameMode3 = Goal.goalsById.get(setGoal.dqId);
			if(gameMode3 == null)
			{
				gameMode3 = Goal.noGoal;
			}
			
			dqFlag = setGoal.dqEnabled;
			score = 0;
			
			toX = 0f;
			fromX = 0f;
			toY = 0f;
			fromY = 0f;

			break;
		case DQ_COMPLETED:
			DqCompletedMessage completed = (DqCompletedMessage)message;
			
			errorHandler.onResult(Goal.goalsById.get(completed.dqId), localPlayer, false);
			
			gameMode3 = Goal.goalsById.get(completed.dqId);
			if(gameMode3 == null)
			{
				gameMode3 = Goal.noGoal;
			}
			
			// A completed goal shows full progress.
			score = gameMode3.target;
			dqFlag = true;

			toX = 0f;
			fromX = 0f;
			toY = 0f;
			fromY = 0f;

			break;
		default:
			toX = 0f;
			fromX = 0f;
			toY = 0f;
			fromY = 0f;
			break;
		}
		
		errorHandler.onBoundsChanged(message, fromX, fromY, toX, toY, localPlayer.getScore(), this.size);
	}

	@Override
	public void onDotUpdate(DotUpdateMessage pellets)
	{
		super.onDotUpdate(pellets);
		
		stateLock.lock();
		try
		{
			// Value arrays are indexed by absolute position (startIndex plus offset), not by
			// offset in this packet. Any index outside either array is skipped.
			for(int idx = pellets.startIndex; idx < pellets.startIndex + pellets.count; idx++)
			{
				if(idx < 0 || idx >= objects.length || idx >= pellets.xValues.length || idx >= pellets.yValues.length)
				{
					continue;
				}
				
				objects[idx].x = pellets.xValues[idx];
				objects[idx].y = pellets.yValues[idx];
				objects[idx].visible = true;
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}

	@Override
	public void onPlayerNames(PlayerNamesMessage colors)
	{
		super.onPlayerNames(colors);
		
		stateLock.lock();
		try
		{
			for(int idx = 0; idx < colors.count; idx++)
			{
				if(colors.ids[idx] < 0 || colors.ids[idx] >= players.length)
				{
					continue;
				}
				
				Player slot = players[colors.ids[idx]];
				
				slot.name = colors.names[idx];
				slot.skin = colors.shortValues[idx];
				if(slot.skin < 0 || slot.skin >= Skin.all.length) slot.skin = 0;
				slot.setColor(colors.intValues[idx]);
				slot.teamId = colors.scores[idx];
				slot.skinName = colors.tags[idx];
				// The packet carries levels, which are converted to XP totals.
				slot.totals.xp = Experience.xpForLevel(colors.shortTags[idx]);
				
				byte teamId = colors.byteValues[idx];
				if(teamId >= 0 && teamId < teams.length)
				{
					slot.team = teams[teamId];
				}
				else
				{
					slot.team = null;
				}
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}

	@Override
	public void onEject(zenvivo.nebulous.lobby.EjectMessage packet)
	{
		super.onEject(packet);
		
		// Reacts only to packets addressed to this client. It sends without taking stateLock.
		if(packet.payload == this)
		{
			byte[] message = statsEncoder.toBytes(getTeamId());
			connection.handleBytes(message);
			
			lastStatsTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onSplit(zenvivo.nebulous.lobby.SplitMessage packet)
	{
		super.onSplit(packet);
		
		if(packet.target == this)
		{
			byte[] message = cameraEncoder.toBytes(getTeamId(), localPlayer.moveX);
			connection.handleBytes(message);
			
			lastCameraTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onTopScores(TopScoresMessage scores)
	{
		super.onTopScores(scores);

		stateLock.lock();
		try
		{
			// Always reads exactly five entries. For the public team high-score goal, the score of
			// the local player's team becomes goal progress.
			for(int k = 0; k < 5; k++)
			{
				teamIds[k] = scores.topIds[k];
				teamScores[k] = scores.topScores[k];
				
				if(gameMode3.equals(Goal.reachHsTeams) && gameMode == GameMode.TEAMS &&
					this.config == Visibility.PUBLIC && localPlayer.team != null)
				{
					if(teamIds[k] == localPlayer.team.typeId)
					{
						score = teamScores[k];
					}
				}
			}
			
			for(int k = 0; k < scores.playerCount && k < players.length; k++)
			{
				byte playerId = scores.playerIds[k];
				
				if(playerId < 0 || playerId >= players.length)
				{
					continue;
				}
				
				// The local player's team value is always updated. Another player whose value
				// changes to a positive one has their name reset until names are resent.
				if(playerId == getLocalPlayer().room)
				{
					players[playerId].teamId = scores.playerTeamIds[k];
				}
				else if(players[playerId].teamId != scores.playerTeamIds[k])
				{
					players[playerId].teamId = scores.playerTeamIds[k];
					if(scores.playerTeamIds[k] > 0) players[playerId].name = "Unknown Player";
				}
				
				players[playerId].invulnerable = scores.playerInvulnerable[k];
				players[playerId].totals.xp = Experience.xpForLevel(scores.playerLevels[k]);
			}
			
			short time = timeLimit;
			timeLimit = scores.minScore;
			// The round is over once its timer has run out.
			gameOver = timeLimit <= 0;
			
			// Warnings fire only once per value from 5 down to 1, and only in timed modes. Any
			// negative timer deactivates every pellet.
			if(timeLimit >= 1 && timeLimit <= 5 && timeLimit != time)
			{
				if(gameMode == GameMode.FFA_TIME	||
					gameMode == GameMode.SURVIVAL	||
					gameMode == GameMode.TEAMS_TIME ||
					gameMode == GameMode.SOCCER)
				{
					this.handleEvent(new TimerWarningMessage(timeLimit == 0));
				}
			}
			else if(timeLimit <= -1)
			{
				for(Pellet pellet : slots) pellet.state = PelletState.INACTIVE;
			}
			
			teamLeader = teamIds[0];

			// In SOCCER, the leader follows the timer once it is negative: 1 from -10 to -19, and
			// 0 from -20 down.
			if(gameMode == GameMode.SOCCER)
			{
				if(timeLimit <= -20)
				{
					teamLeader = 0;
				}
				else if(timeLimit <= -10)
				{
					teamLeader = 1;
				}
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}
	
	@Override
	public boolean stop(boolean force)
	{
		boolean stopped = super.stop(force);
		// Resets the timer so a later round does not start from the stopped game's value.
		timeLimit = Short.MAX_VALUE;
		return stopped;
	}

	@Override
	public void onShutdownWarning(ShutdownWarningMessage timeSyncPacket)
	{
		super.onShutdownWarning(timeSyncPacket);
		
		stateLock.lock();
		try
		{
			pendingCount2 = timeSyncPacket.secondsLeft;
			// Keeps the shutdown warning for two seconds of simulate ticks.
			resetTimer = 2f;
		}
		finally
		{
			stateLock.unlock();
		}
	}

	@Override
	public void onBlobUpdate(BlobUpdateMessage dots)
	{
		super.onBlobUpdate(dots);
		
		stateLock.lock();
		try
		{
			for(int idx = 0; idx < dots.count; idx++)
			{
				if(dots.ids[idx] < 0 || dots.ids[idx] >= slots.length)
				{
					continue;
				}
				
				// Each listed pellet is fully reset: snapped into place, no owner, default
				// colours, NORMAL state.
				Pellet dot = slots[dots.ids[idx]];
				
				dot.x = dots.xValues[idx];
				dot.y = dots.yValues[idx];
				
				dot.oldX = dot.x;
				dot.oldY = dot.y;
				dot.setMass(dots.sizes[idx], true);
				
				dot.target = -1;
				dot.bonus = -8355712;
				dot.lifetime = -6250336;
				
				dot.state = PelletState.NORMAL;
				dot.cellType = 0;
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}

	@Override
	public void onEnterGameResult(EnterGameResultMessage enterGamePacket)
	{
		if(enterGamePacket.result == JoinResultCode.SUCCESS)
		{
			// Builds a successful connect result that keeps the current ids and uses the entered
			// slot as code, so onConnectResult rebuilds the local player.
			ConnectResultMessage packet = new ConnectResultMessage();
			packet.sessionId = getTeamId();
			packet.length = getPlayerId();
			packet.result = ConnectResult.SUCCESS;
			packet.code = enterGamePacket.slot;
			
			onConnectResult(packet);
		}
	}

	public Player getLocalPlayer()
	{
		return localPlayer;
	}
	
	public int getTeamId()
	{
		return teamId;
	}
	
	public int getPlayerId()
	{
		return playerId;
	}
	
	/**
	 * Turns the local player into a spectator at the map centre.
	 */
	public void resetLocalPlayer()
	{
		stateLock.lock();
		try
		{
			localPlayer.spectator = true;
			localPlayer.x = this.size / 2f;
			localPlayer.y = this.size / 2f;
			localPlayer.oldX = this.size / 2f;
			localPlayer.oldY = this.size / 2f;
		}
		finally
		{
			stateLock.unlock();
		}
	}
	
	@Override
	public void pause()
	{
		super.pause();
		stateLock.lock();
		try
		{
			// A dead player is re-centred when paused; a live one keeps its position.
			if(!alive)
			{
				localPlayer.x = this.size / 2f;
				localPlayer.y = this.size / 2f;
				localPlayer.oldX = this.size / 2f;
				localPlayer.oldY = this.size / 2f;
			}
		}
		finally
		{
			stateLock.unlock();
		}
	}
}
