/*
 * Runs a GameRoom by hand, one tick at a time, for a single client. The client's packets are
 * encoded, decoded by the up decoder and posted into the room. Everything the room sends is
 * decoded by the down decoder into a GameClient2 mirror. play builds the room, connects, loads a
 * profile with 1234 XP and joins as "Me". tick then applies queued messages, moves the world and
 * sends updates, in that order. Each test checks the room's own Player state and, after at least
 * one tick, the mirrored state on the client. The callback collects players handed to onJoined in
 * finished and follows the XP a HUD would show.
 */
package zenvivo.nebulous.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import zenvivo.nebulous.entity.message.XpGainedMessage;
import zenvivo.nebulous.entity.message.XpSetMessage;
import zenvivo.nebulous.lobby.ConnectRequestMessage;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.EjectMessage;
import zenvivo.nebulous.lobby.JoinRequest;
import zenvivo.nebulous.lobby.Message;
import zenvivo.nebulous.lobby.PacketSender;
import zenvivo.nebulous.lobby.PlayerStatsMessage;
import zenvivo.nebulous.lobby.SplitMessage;

/**
 * A room driven tick by tick by the packets a single-player client sends (encoded, decoded by
 * MessageDecoder and posted, as NetworkPacketHandler does), its answers decoded into a client
 * session (GameClient2).
 */
public class GameRoomTest {
	/**
	 * The one client's id, used as connection id, session id and packet address; sendChunk fails
	 * if the room addresses a chunk to anything else.
	 */
	private static final int ID = Integer.MIN_VALUE;
	/**
	 * One tick's length at 15.65 ticks a second, the same rate given to the room; for example 10
	 * ticks is about 0.64 s.
	 */
	private static final float DT = 1 / 15.65f;

	/**
	 * Each Player handed to onJoined; the tests read its size to tell whether a player's game has
	 * been reported as over.
	 */
	private final List<Player> finished = new ArrayList<Player>();
	/** The XP total a single-player HUD shows: the one set, the saved one at a life's end, plus each gain. */
	private long hudXp;
	/**
	 * onJoined takes the player's saved XP total, an XpGainedMessage in onBoundsChanged adds to
	 * it, and an XpSetMessage replaces it. onError rethrows, so a room failure fails the test
	 * instead of passing silently.
	 */
	private final GameCallback callback = (GameCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {GameCallback.class}, (proxy, method, args) -> {
				if (method.getName().equals("onJoined")) {
					finished.add((Player) args[1]);
					hudXp = ((Player) args[1]).totals.xp;
				} else if (method.getName().equals("onBoundsChanged") && args[0] instanceof XpGainedMessage) {
					hudXp += ((XpGainedMessage) args[0]).xp;
				} else if (method.getName().equals("onBoundsChanged") && args[0] instanceof XpSetMessage) {
					hudXp = ((XpSetMessage) args[0]).xp;
				} else if (method.getName().equals("onError")) {
					throw (Exception) args[1];
				}
				return null;
			});
	/**
	 * up decodes client-to-room packets, and down decodes room-to-client packets into the mirror
	 * session.
	 */
	private final MessageDecoder up = new MessageDecoder(100);
	private final MessageDecoder down = new MessageDecoder(100);
	private GameRoom room;
	private GameClient2 client;
	private Player me;
	/**
	 * Every MessageHandler method posts its first argument to the room, so any decoded message
	 * type is queued and is only applied at the next processMessages.
	 */
	private final MessageHandler toRoom = (MessageHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {MessageHandler.class}, (proxy, method, args) -> {
				room.post((Message) args[0]);
				return null;
			});
	/**
	 * Both send paths decode the bytes straight into the mirror client; sendToAll ignores its
	 * recipient list because there is only one client.
	 */
	private final PacketSender toClient = new PacketSender() {
		@Override
		public void sendToAll(byte[] msg, Iterable clients) {
			assertTrue(down.handlePacket(msg, client, client, true));
		}

		@Override
		public void sendChunk(byte[] buffer, int id) {
			assertEquals(ID, id);
			assertTrue(down.handlePacket(buffer, client, client, true));
		}
	};

	/** A room whose one client has connected with its profile and joined as "Me". */
	private void play(GameMode mode, MapSize size, int players, int duration) {
		// The player count is passed twice and the tick rate 15.65 matches DT. The duration is
		// narrowed to a short, and the world size is derived from the map size.
		room = new GameRoom(callback, toClient, 0, "Single Player Game", mode, players, 42L, Difficulty.EASY, players,
				null, Visibility.PUBLIC, GameMode2.SINGLE, size, 15.65f, (short) duration, AbstractGameServer.getWorldSize(size));
		// The mirror is built with the room's own maxPlayers, so slot indexes agree on both sides.
		client = new GameClient2(callback, null, mode, room.maxPlayers, Visibility.PUBLIC, ID, ID, size);
		ConnectRequestMessage connect = new ConnectRequestMessage();
		// The same id goes into both length and sessionId, and into the SpawnInfo, so the later
		// join and the XP profile reach this connection.
		connect.length = ID;
		connect.sessionId = ID;
		connect.extra = new SpawnInfo(ID, ID, 0, "Me", mode, Visibility.PUBLIC, Presence.ONLINE);
		room.post(connect);
		PlayerStatsMessage stats = new PlayerStatsMessage();
		stats.length = ID;
		stats.team = new GameOptions();
		// 1234 is the starting XP the tests compare against, for example 1234 + 5 per dot eaten.
		stats.team.xp = 1234;
		room.post(stats);
		// The join travels as encoded bytes through the up decoder, like a real client's, and
		// takes effect at the tick that follows.
		send(new JoinRequest().encode(ID, "Me", (short) 0, null));
		tick(1);
		// The slot the client was told it holds indexes the room's own Player object.
		me = room.players[client.getLocalPlayer().room];
	}

	private void send(byte[] packet) {
		assertTrue(up.handlePacket(packet, toRoom, toRoom, true));
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			// Queued posts are applied before simulate, so input sent just before a tick affects
			// that tick's movement.
			room.processMessages();
			room.simulate(DT);
			room.postTick(DT);
		}
	}

	/**
	 * Returns the first bot that is flagged invulnerable and whose team matches the local player's
	 * (true) or does not (false). Without teams, every bot counts as a non-teammate. Returns null
	 * if none matches.
	 */
	private Bot bot(boolean teammate) {
		for (Player p : room.players) {
			if (p instanceof Bot && p.invulnerable && (p.team != null && p.team == me.team) == teammate) {
				return (Bot) p;
			}
		}
		return null;
	}

	/** Ticks until the spawn protection of every live player is over. */
	private void outlastProtection() {
		// 50 ticks is about 3.2 seconds of play.
		tick(50);
	}

	/**
	 * Only the centre is copied; size and mass stay unchanged.
	 */
	private static void placeOn(Blob cell, Circle target) {
		cell.x = target.x;
		cell.y = target.y;
	}

	@Test
	public void joinedPlayerSteersItsCellWhileBotsMoveOnTheirOwn() {
		play(GameMode.FFA, MapSize.NORMAL, 3, 300);
		assertSame(client.players[me.room], client.getLocalPlayer());
		assertEquals("Me", client.getLocalPlayer().name);
		assertEquals(1, client.getLocalPlayer().cellCount);
		assertEquals(1234, me.totals.xp);
		Bot bot = bot(false);
		// Bots are named by their slot counted from 1, so the bot in slot 1 is "Bot 2".
		assertEquals("Bot " + (bot.room + 1), client.players[bot.room].name);

		Blob cell = me.cells[0];
		float x = cell.x, y = cell.y, botX = bot.cells[0].x, botY = bot.cells[0].y;
		// atan2 returns values in (-π, π]; adding 2π and taking the remainder moves the result
		// into [0, 2π), for example -π/2 becomes 3π/2.
		float angle = (float) ((Math.atan2(room.size / 2 - y, room.size / 2 - x) + 2 * Math.PI) % (2 * Math.PI));
		send(new ControlMessage().toBytes(ID, angle, 1f));
		tick(10);
		float moved = (float) Math.hypot(cell.x - x, cell.y - y);
		// Over 10 ticks the cell must cover at least 90% of the distance full speed would give,
		// and in the steered direction within 0.01 per component.
		assertTrue(moved > 10 * DT * cell.getSpeed() * 0.9f);
		assertEquals(Math.cos(angle), (cell.x - x) / moved, 0.01);
		assertEquals(Math.sin(angle), (cell.y - y) / moved, 0.01);
		// The client's copy of the cell is found by the cell's typeId, not by its place in the
		// room's array.
		assertEquals(cell.x, client.getLocalPlayer().cells[cell.typeId].x, 0.01);
		// The bot's position changed with no input sent for it.
		assertNotEquals(botX + botY, bot.cells[0].x + bot.cells[0].y, 0.01);
	}

	@Test
	public void aProfileLoadedInPlayBecomesThePlayersAndItsXpGoesToTheClient() {
		play(GameMode.FFA, MapSize.NORMAL, 1, 300);
		PlayerStatsMessage stats = new PlayerStatsMessage();
		stats.length = ID;
		// Loading a second profile in play replaces the first, so the 1234 XP from play drops to
		// this profile's 0.
		stats.team = new GameOptions(); // a new account's, 0 XP
		room.post(stats);
		tick(1);
		assertEquals(0, me.totals.xp);
		assertEquals(0, hudXp);
	}

	@Test
	public void eatingDotsGrowsTheCellAndTheScore() {
		play(GameMode.FFA, MapSize.NORMAL, 1, 300);
		// Dot 7 is placed under the cell; more dots may lie within reach, so the count is read
		// back rather than assumed to be one.
		Pickup dot = room.objects[7];
		placeOn(me.cells[0], dot);
		tick(1);
		int dots = me.stats.dotsEaten;
		assertTrue(dots >= 1);
		// Each dot adds one to mass and score and five XP; for example 2 dots give START_MASS + 2
		// and 1244 XP.
		assertEquals(GameRoom.START_MASS + dots, me.cells[0].getMass(), 0.01);
		assertEquals((int) GameRoom.START_MASS + dots, me.getScore());
		assertEquals(1234 + 5 * dots, me.totals.xp);
		assertEquals(dot.x, client.objects[7].x, 0.01);
		// The eaten dot must not remain under the cell.
		assertTrue(Math.hypot(dot.x - me.cells[0].x, dot.y - me.cells[0].y) > me.cells[0].getRadius() || dot.x != me.cells[0].x);
	}

	@Test
	public void aBiggerCellEatsASmallerOneAndTheKillIsRecorded() {
		play(GameMode.FFA, MapSize.NORMAL, 2, 300);
		outlastProtection();
		Bot bot = bot(false);
		// 100 mass, set after protection ran out, lets the local cell eat the bot's single cell.
		me.cells[0].setMass(100, true);
		float prey = bot.cells[0].getMass();
		placeOn(bot.cells[0], me.cells[0]);
		tick(1);
		assertEquals(0, bot.cellCount);
		assertEquals(1, me.stats.eats);
		assertEquals(1, bot.stats.hits);
		// The eater gains at least the prey's whole mass.
		assertTrue(me.cells[0].getMass() >= 100 + prey);
		assertEquals(0, client.players[bot.room].cellCount);
		// Being eaten in FFA does not report anyone's game as over.
		assertTrue(finished.isEmpty());
	}

	@Test
	public void botsFleeBiggerCellsAndChaseSmallerOnes() {
		play(GameMode.FFA, MapSize.NORMAL, 2, 300);
		outlastProtection();
		Bot bot = bot(false);
		me.cells[0].setMass(200, true);
		bot.cells[0].setMass(20, true);
		// The bot is placed 40 units to the right of the much bigger local cell.
		bot.cells[0].x = me.cells[0].x + 40;
		bot.cells[0].y = me.cells[0].y;
		tick(1);
		assertEquals(BotMode.FLEEING, bot.getMode());

		// The masses are swapped, and 20 ticks let the bot change mode and turn.
		me.cells[0].setMass(5, true);
		bot.cells[0].setMass(200, true);
		tick(20);
		assertEquals(BotMode.CHASING, bot.getMode());
		double toMe = Math.atan2(me.cells[0].y - bot.cells[0].y, me.cells[0].x - bot.cells[0].x);
		// moveX is compared as an angle through its cosine, within 0.2.
		assertEquals(Math.cos(toMe), Math.cos(bot.moveX), 0.2);
	}

	@Test
	public void blackHolesBurstBiggerCellsAndTheSupermassiveOneIsEatenByBiggerStill() {
		play(GameMode.FFA, MapSize.NORMAL, 1, 300);
		outlastProtection();
		// Zone 1 bursts a 400-mass cell into 8 cells, and the client sees all 8.
		me.cells[0].setMass(400, true);
		placeOn(me.cells[0], room.zones[1]);
		tick(1);
		assertEquals(8, me.cellCount);
		assertEquals(1, me.stats.collisionCount);
		assertEquals(1, me.totals.bhCollidedCount);
		assertEquals(8, client.getLocalPlayer().cellCount);

		Pellet2 supermassive = room.zones[0];
		float x = supermassive.x;
		// Zone 0 needs a cell of 1200 mass; eating it adds more than 900 and moves the zone to a
		// new place that the client also sees.
		me.cells[0].setMass(1200, true);
		placeOn(me.cells[0], supermassive);
		tick(1);
		assertEquals(1, me.stats.scoreEvents);
		assertTrue(me.cells[0].getMass() > 1200 + 900);
		assertNotEquals(x, supermassive.x, 0.01);
		assertEquals(supermassive.x, client.zones[0].x, 0.01);
	}

	@Test
	public void splitAndEjectMakeNewCellsThatRecombineAfterTheTimer() {
		play(GameMode.FFA, MapSize.NORMAL, 1, 300);
		// The mass is set and ticked once before splitting, so the split works from 100.
		me.cells[0].setMass(100, true);
		tick(1);
		send(new SplitMessage().toBytes(ID, 0f));
		tick(1);
		assertEquals(2, me.cellCount);
		// Both halves are within 1.5 mass of each other.
		assertEquals(me.cells[0].getMass(), me.cells[1].getMass(), 1.5);
		assertEquals(1, me.stats.splits);
		// radius2 is read as the seconds left before the halves recombine, since the tick count
		// below divides it by DT.
		assertTrue(me.radius2 > 0);
		assertEquals(2, client.getLocalPlayer().cellCount);

		send(new EjectMessage().toBytes(ID));
		tick(1);
		// Ejecting from two cells counts two ejects and leaves two pellets in NORMAL state, each
		// tagged with the owner's slot.
		assertEquals(2, me.stats.ejects);
		int flying = 0;
		for (Pellet pellet : room.slots) {
			if (pellet.state == PelletState.NORMAL) {
				flying++;
				assertEquals(me.room, pellet.target);
				assertEquals(PelletState.NORMAL, client.slots[pellet.typeId].state);
			}
		}
		assertEquals(2, flying);

		// Five ticks short of the timer the cells are still apart, and within 150 further ticks
		// they merge. The result keeps at least 80 of the 100 mass after the two ejects.
		tick((int) (me.radius2 / DT) - 5);
		assertEquals(2, me.cellCount);
		tick(150);
		assertEquals(1, me.cellCount);
		assertTrue(me.cells[0].getMass() >= 80);
		assertEquals(1, client.getLocalPlayer().cellCount);
	}

	@Test
	public void aTimedGameEndsWhenItsTimeRunsOutAndReportsThePlayersStats() {
		// A 2-second limit: 25 ticks is about 1.6 s and has not ended, while 35 ticks is about
		// 2.24 s and has.
		play(GameMode.FFA_TIME, MapSize.NORMAL, 1, 2);
		tick(25);
		assertTrue(finished.isEmpty());
		tick(10);
		assertEquals(1, finished.size());
		assertSame(me, finished.get(0));
		assertTrue(me.stats.timeModePlayed);
		assertEquals(1, me.totals.gamesWon);
		assertTrue(me.stats.lastSpawnTime > me.stats.spawnTime);
		assertEquals(0, me.cellCount);
		assertTrue(client.gameOver);
		// the round's end reward is in the saved total once, not sent again as a gain
		assertEquals(me.totals.xp, hudXp);

		// After the end pause the next round starts with the same 2-second limit.
		tick(GameRoom.END_PAUSE * 16);
		assertEquals(2, room.getTimeLimit());
	}

	@Test
	public void closingTheRoomEndsThePlayersGame() {
		play(GameMode.FFA, MapSize.NORMAL, 1, 300);
		assertTrue(room.start());
		// Stopping a started room reports the one player's game as over, without any ticks run.
		assertTrue(room.stop(true));
		assertEquals(1, finished.size());
		assertSame(me, finished.get(0));
	}

	@Test
	public void teammatesAreNotEatenAndTheTeamScoresItsMembersMass() {
		play(GameMode.TEAMS, MapSize.SMALL, 3, 300);
		outlastProtection();
		Bot mate = bot(true);
		me.cells[0].setMass(200, true);
		placeOn(mate.cells[0], me.cells[0]);
		tick(1);
		assertEquals(1, mate.cellCount);
		assertEquals(0, me.stats.eats);
		// A team's score is the sum of its members' scores, and a teammate placed on the bigger
		// cell is not eaten.
		assertEquals(me.getScore() + mate.getScore(), me.team.score);
		// A few ticks pass before the team score reaches the client, and it is compared within 5.
		tick(4);
		assertEquals(me.team.typeId, client.teamIds[0]);
		assertEquals(me.team.score, client.teamScores[0], 5);
	}

	@Test
	public void aFlagCarriedToTheOwnBaseScoresAndGoesHome() {
		play(GameMode.CTF, MapSize.SMALL, 1, 300);
		outlastProtection();
		// Picks the other team's flag: a player on team 0 takes squads[1], otherwise squads[0].
		Ball flag = room.squads[me.team.typeId == 0 ? 1 : 0];
		placeOn(me.cells[0], flag);
		tick(1);
		assertSame(me, flag.holder);
		// The team itself is the base the flag is brought back to.
		placeOn(me.cells[0], me.team);
		tick(1);
		assertEquals(1, me.team.score);
		assertNull(flag.holder);
		// After scoring, the flag has no holder and is back at its board's x.
		assertEquals(flag.board.x, flag.x, 0.01);
		tick(4);
		assertEquals(1, client.teamScores[0]);
		assertEquals(me.team.typeId, client.teamIds[0]);
	}

	@Test
	public void theLastPlayerWithLivesWinsASurvivalGameBeforeItsTime() {
		play(GameMode.SURVIVAL, MapSize.NORMAL, 2, 300);
		Bot bot = bot(false);
		// For each life, waits up to 200 ticks until the bot has respawned and neither player is
		// stunned, then has the bot eaten. The game must not be reported over before the last life
		// is gone.
		for (int life = 0; life < AbstractGameServer.getLivesPerPlayer(GameMode.SURVIVAL); life++) {
			for (int i = 0; i < 200 && (bot.cellCount == 0 || bot.stunTimer > 0 || me.stunTimer > 0); i++) {
				tick(1);
			}
			assertTrue(finished.isEmpty());
			me.cells[0].setMass(300, true);
			placeOn(bot.cells[0], me.cells[0]);
			tick(1);
			assertEquals(0, bot.cellCount);
		}
		assertTrue(room.roundOver);
		assertEquals(1, finished.size());
		assertTrue(me.stats.timeModePlayed);
		// After 60 more ticks the bot has not come back, because it has no lives left.
		tick(60);
		assertEquals(0, bot.cellCount);
		assertTrue(client.gameOver);
	}

	@Test
	public void aBallKickedIntoAGoalScoresAndShowsTheGoal() {
		play(GameMode.SOCCER, MapSize.NORMAL, 1, 300);
		Ball ball = room.squads[0];
		Team scorer = room.teams[0];
		// The ball starts one unit inside the right edge at mid-height, moving right at 60, so it
		// reaches the goal within two ticks.
		ball.x = room.size - ball.radius - 1;
		ball.y = room.size / 2;
		ball.velocityX = 60;
		tick(2);
		assertEquals(1, scorer.score);
		assertEquals(0, room.teams[1].score);
		// The client shows a goal as a time limit of -20 or below, with the scoring team as
		// teamLeader.
		assertTrue(client.getTimeLimit() <= -20);
		assertEquals(scorer.typeId, client.teamLeader);

		// 48 ticks is about 3 seconds; by then the ball is back at the centre, the clock is
		// positive again and the round goes on.
		tick(3 * 16);
		assertEquals(room.size / 2, ball.x, 0.01);
		assertTrue(client.getTimeLimit() > 0);
		assertFalse(room.roundOver);
	}
}
