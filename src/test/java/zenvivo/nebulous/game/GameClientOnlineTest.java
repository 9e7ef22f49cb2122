/*
 * Runs GameClient over loopback against GameServerStandIn, which is backed by WebServiceStandIn.
 * Before each test both start on free ports. Each test builds Peer clients that connect, record
 * what their listeners hear, and poll shared volatile state until a condition holds or 5 s pass.
 * The tests cover quick match, lobby listing, chat and leaving, private games entered by name, a
 * winner leaving mid-banner, chat scopes and friend status. Afterwards every client is
 * disconnected and both servers are stopped.
 */
package zenvivo.nebulous.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.game.GameServerStandIn;
import standin.web.WebServiceStandIn;
import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.game.model.GameListing;
import zenvivo.nebulous.lobby.JoinResultCode;
import zenvivo.nebulous.lobby.UdpClient;

/** Online jobs through GameClient against the game server stand-in on 127.0.0.1. */
public class GameClientOnlineTest {
	/**
	 * Recreated before each test on the port chosen in startServers.
	 */
	private GameServerStandIn server;
	private WebServiceStandIn web;
	private int port;
	/**
	 * Each Peer adds itself here, so stopServers can disconnect every client before the servers go
	 * down.
	 */
	private final List<Peer> peers = new ArrayList<Peer>();

	/** One app's client, with what its screens would hear. */
	class Peer implements ConnectionListener2, GameListener, ConnectionListener, StringValidator {
		final GameClient client;
		final String alias;
		/**
		 * Chat lines from onEvent and validate are appended by client callbacks while the test
		 * polls; the copy-on-write list allows both.
		 */
		final List<String> heard = new CopyOnWriteArrayList<String>();
		/**
		 * These are volatile because listener callbacks replace them whole while await reads them
		 * on the test thread; none is changed in place.
		 */
		volatile List<GameListing> lobbies = Collections.emptyList();
		volatile List<String> roster = Collections.emptyList();
		/**
		 * Keeps the largest value any scoreboard update carried, so await still sees a positive
		 * countdown after later updates lower it.
		 */
		volatile float countdown;
		volatile boolean started;
		volatile Map<Integer, GameType> statuses = Collections.emptyMap();

		/**
		 * Connects one client in the given queue mode and blocks until it reaches CONNECTED_GAME
		 * for PLAY, or CONNECTED_LOBBIES otherwise, with a nonzero team id. The GameCallback proxy
		 * answers every call with null.
		 */
		Peer(String ticket, String alias, GameMode mode, QueueMode queue, Presence presence) throws Exception {
			GameCallback callback = (GameCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] {GameCallback.class}, (proxy, method, args) -> null);
			// The Peer itself is passed as the first and third arguments and is also registered as
			// the game and lobby listener.
			client = new GameClient(this, callback, this);
			this.alias = alias;
			client.setListener(this);
			client.addLobbyListener(this);
			peers.add(this);
			// UdpClient keeps 5 s between connect attempts across the process.
			Field lastAttempt = UdpClient.class.getDeclaredField("lastAttemptTime");
			lastAttempt.setAccessible(true);
			// Setting the static field to 0 lets this connect go ahead even if the previous peer
			// connected moments ago.
			lastAttempt.setLong(null, 0L);
			// HomeFragment's address for Region.DEBUG is null: the loopback address.
			client.connect(null, port, mode, queue, AbstractGameServer.getScoreLimit(mode), ticket, alias, presence);
			// The session takes its id from the connect result on its own thread.
			await(() -> state() == (queue == QueueMode.PLAY ? ConnectionState.CONNECTED_GAME : ConnectionState.CONNECTED_LOBBIES)
					&& client.session.getTeamId() != 0);
		}

		ConnectionState state() {
			return client.getConnectionState();
		}

		/**
		 * Waits for CONNECTED_GAME before joining, then for JOINED_GAME with the local player
		 * alive.
		 */
		void play(String name) throws InterruptedException {
			await(() -> state() == ConnectionState.CONNECTED_GAME);
			client.joinGame(name, Skin.misc_none, "");
			await(() -> state() == ConnectionState.JOINED_GAME && client.session.alive);
		}

		/** Names of the room's occupied slots as this client's session has them. */
		List<String> inRoom() {
			// A player counts as occupying a slot when its invulnerable flag is set; the names
			// follow the order of the players array.
			List<String> names = new ArrayList<String>();
			for (Player p : client.session.players) if (p.invulnerable) names.add(p.name);
			return names;
		}

		List<String> listed() {
			// Formats each listing as name count/max, for example Open 1/21, for comparison with
			// expected strings.
			List<String> names = new ArrayList<String>();
			for (GameListing l : lobbies) names.add(l.name + " " + l.playerCount + "/" + l.maxPlayers);
			return names;
		}

		/**
		 * The name, scope and both counts come from the caller. Mode FFA, difficulty EASY, map
		 * TINY and the remaining arguments are fixed. The method returns once the client is in
		 * JOINED_LOBBY.
		 */
		void create(String name, AccessScope scope, int maxPlayers, int fill) throws InterruptedException {
			// the player's name goes with the request, as the setup screens send it
			client.createGroupLobby(name, false, maxPlayers, fill, alias, GameMode.FFA, Difficulty.EASY, scope, "",
					MapSize.TINY, 15.65f, AbstractGameServer.getWorldSize(MapSize.TINY), (short) 120);
			await(() -> state() == ConnectionState.JOINED_LOBBY);
		}

		public void onStateChanged(ConnectionState state) {
		}

		public void onMessage(int id, String name, String text) {
		}

		public void onLobbyList(List lobbies) {
			// Each update replaces the list with a copy, and listed() reads whichever list is
			// current.
			this.lobbies = new ArrayList<GameListing>(lobbies);
		}

		public void onScoreboard(List entries, float value) {
			// Entries are stored as given, which the tests compare against lists of player names.
			roster = new ArrayList<String>(entries);
			countdown = Math.max(countdown, value);
		}

		public void onCellsUpdate(int[] ids, GameType[] types, Visibility[] visibilities, boolean[] flags) {
			// Rebuilds the id-to-type map on each update. LinkedHashMap keeps the received order,
			// which the friend-status test compares by position.
			Map<Integer, GameType> seen = new LinkedHashMap<Integer, GameType>();
			for (int i = 0; i < ids.length; i++) seen.put(ids[i], types[i]);
			statuses = seen;
		}

		public void onGroupLobbyStarted() {
			started = true;
		}

		public void onEvent(int id, String name, String text, GroupType type, ClanRank rank) {
			// Formats chat as TYPE id name: text, adding the rank in brackets only for clan chat,
			// for example CLAN 2 Bob: aye (MEMBER).
			heard.add(type + " " + id + " " + name + ": " + text + (type == GroupType.CLAN ? " (" + rank + ")" : ""));
		}

		public boolean validate(int sender, int recipient, String text) {
			// Friend messages reach the Peer through this check. It records each one as FRIEND
			// sender to recipient: text and accepts all of them.
			heard.add("FRIEND " + sender + " to " + recipient + ": " + text);
			return true;
		}
	}

	@Before
	public void startServers() throws Exception {
		// Takes a free UDP port from a socket that is closed again before the game server binds
		// it.
		try (DatagramSocket probe = new DatagramSocket(0)) {
			port = probe.getLocalPort();
		}
		// The web service takes any free port, and the game server is given it to answer account
		// requests.
		web = WebServiceStandIn.start(0);
		server = GameServerStandIn.start(port, web);
	}

	@After
	public void stopServers() {
		// Disconnects every client first, then stops the game server, then the web service.
		for (Peer p : peers) p.client.disconnect();
		server.shutdown();
		web.stop();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s, then asserts once more, so a timeout fails
		// the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	private String ticket(String account) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("authToken", "google:" + account);
		// Signs in through the web service's GoogleLogin with authToken google:account and returns
		// its Ticket. The text before the ticket's first comma is used later as the AccountId.
		return (String) web.answer("GoogleLogin", form).get("Ticket");
	}

	@Test
	public void quickMatchPutsPlayersOfTheModeInOneRoomWithBots() throws Exception {
		String ticket = ticket("a@x");
		Peer alice = new Peer(ticket, "Alice", GameMode.TEAMS, QueueMode.PLAY, Presence.ONLINE);
		alice.play("Alice");
		Peer bob = new Peer("2,b", "Bob", GameMode.TEAMS, QueueMode.PLAY, Presence.ONLINE);
		bob.play("Bob");
		assertEquals(GameMode.TEAMS, bob.client.session.gameMode);
		// The room holds both humans and at least Bot 1.
		await(() -> bob.inRoom().containsAll(Arrays.asList("Alice", "Bob", "Bot 1")));
		// The stick (full power, towards the middle) steers the player's cell in the room.
		Player me = alice.client.getSession();
		float x = me.x;
		// Angle 0 is chosen when the cell is left of the middle and π when it is right of it.
		me.moveX = x < alice.client.session.size / 2 ? 0f : (float) Math.PI;
		me.prevX = 1f;
		// Movement of more than 5 units along x shows the stick reached the room.
		await(() -> Math.abs(alice.client.getSession().x - x) > 5f);
		// Leaving frees the slot, and the life goes to the account's record.
		alice.client.disconnect();
		await(() -> !bob.inRoom().contains("Alice") && bob.inRoom().contains("Bob"));
		// One finished TEAMS life must show as TimesRestarted 1 for this account.
		Map<String, Object> record = web.answer("GetPlayerStats", Map.of("AccountId", ticket.split(",")[0], "GameMode", "TEAMS"));
		assertEquals(1L, record.get("TimesRestarted"));
	}

	@Test
	public void findGroupListsTheCreatedPublicPrivateAndChatLobbies() throws Exception {
		// Three lobbies of different scopes, each made by a different peer, so listing by scope
		// must return only the matching one.
		new Peer("1,a", "Alice", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE).create("Open", AccessScope.PUBLIC_GAME, 7, 10);
		new Peer("2,b", "Bob", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE).create("Talk", AccessScope.CHAT, 20, 0);
		Peer carol = new Peer("3,c", "Carol", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		carol.create("Secret", AccessScope.PRIVATE_GAME, 6, 3);
		// Carol's roster holding only herself shows she is inside her lobby before Dave lists.
		await(() -> carol.roster.equals(Arrays.asList("Carol")));
		Peer dave = new Peer("4,d", "Dave", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		dave.client.requestLobbyList(0, 10, AccessScope.PUBLIC_GAME);
		// A public lobby takes as many as the mode's room (GameClient.createGroupLobby).
		await(() -> dave.listed().equals(Arrays.asList("Open 1/21")));
		dave.client.requestLobbyList(0, 10, AccessScope.CHAT);
		await(() -> dave.listed().equals(Arrays.asList("Talk 1/20")));
		// A private game is listed once it runs.
		dave.client.requestLobbyList(0, 10, AccessScope.PRIVATE_GAME);
		await(() -> dave.listed().isEmpty());
		// From the host, requestOnlineStatus is what starts the game here, after which it is
		// listed as 1/6.
		carol.client.requestOnlineStatus();
		await(() -> dave.listed().equals(Arrays.asList("Secret 1/6")));
	}

	@Test
	public void lobbyMembersChatLeaveAndLandInTheHostsGame() throws Exception {
		Peer alice = new Peer("1,a", "Alice", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		alice.create("Crew", AccessScope.PUBLIC_GAME, 7, 4);
		Peer bob = new Peer("2,b", "Bob", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		Peer carol = new Peer("3,c", "Carol", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		for (Peer p : Arrays.asList(bob, carol)) {
			// Bob and Carol join by lobby name, each with their own name and an empty last
			// argument.
			p.client.joinLobby("Crew", p == bob ? "Bob" : "Carol", "");
			await(() -> p.state() == ConnectionState.JOINED_LOBBY);
		}
		// The host's roster must list all three, in this order.
		await(() -> alice.roster.equals(Arrays.asList("Alice", "Bob", "Carol")));
		// Leaving takes Carol back to CONNECTED_LOBBIES, and the lobby's count drops to 2 of 21.
		carol.client.leaveLobby();
		await(() -> bob.roster.equals(Arrays.asList("Alice", "Bob")));
		assertEquals(ConnectionState.CONNECTED_LOBBIES, carol.state());
		await(() -> carol.listed().equals(Arrays.asList("Crew 2/21")));

		bob.client.sendGroupLobbyChat("ready?");
		// Lobby chat reaches both the sender and the host, but not Carol, who has left.
		await(() -> alice.heard.contains("PUBLIC 2 Bob: ready?") && bob.heard.contains("PUBLIC 2 Bob: ready?"));
		assertFalse(carol.heard.contains("PUBLIC 2 Bob: ready?"));
		// Only the host starts; everyone then counts down and lands in the game.
		bob.client.requestOnlineStatus();
		alice.client.requestOnlineStatus();
		await(() -> bob.started && bob.countdown > 0);
		alice.play("Alice");
		bob.play("Bob");
		// The game holds both players and at least Bot 1.
		await(() -> alice.inRoom().containsAll(Arrays.asList("Alice", "Bob", "Bot 1")));
		// The lobby is gone from the list once its game runs.
		await(() -> carol.listed().isEmpty());
	}

	@Test
	public void privateGamesAreEnteredByName() throws Exception {
		Peer alice = new Peer("1,a", "Alice", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		alice.create("Hideout", AccessScope.PRIVATE_GAME, 6, 2);
		alice.client.requestOnlineStatus();
		alice.play("Alice");
		Peer bob = new Peer("2,b", "Bob", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		// An unknown name yields GAME_NOT_FOUND and leaves Bob in CONNECTED_LOBBIES, from where
		// the right name still works.
		bob.client.enterGame("Nowhere");
		await(() -> bob.client.getLastResult() == JoinResultCode.GAME_NOT_FOUND && bob.state() == ConnectionState.CONNECTED_LOBBIES);
		bob.client.enterGame("Hideout");
		bob.play("Bob");
		// A game entered by name carries Visibility.PRIVATE in the session's config.
		assertEquals(Visibility.PRIVATE, bob.client.session.config);
		await(() -> bob.inRoom().containsAll(Arrays.asList("Alice", "Bob")));
	}

	@Test
	public void theRoomRunsOnWhenTheWinnerLeavesDuringTheWinnersBanner() throws Exception {
		Peer alice = new Peer("1,a", "Alice", GameMode.FFA_TIME, QueueMode.FIND_GROUP, Presence.ONLINE);
		// Same as create() except mode FFA_TIME, both counts 2, and 3 as the last argument instead
		// of 120.
		alice.client.createGroupLobby("Sprint", false, 2, 2, "Alice", GameMode.FFA_TIME, Difficulty.EASY, AccessScope.PRIVATE_GAME, "",
				MapSize.TINY, 15.65f, AbstractGameServer.getWorldSize(MapSize.TINY), (short) 3);
		await(() -> alice.state() == ConnectionState.JOINED_LOBBY);
		alice.client.requestOnlineStatus();
		alice.play("Alice");
		Peer bob = new Peer("2,b", "Bob", GameMode.FFA_TIME, QueueMode.FIND_GROUP, Presence.ONLINE);
		bob.client.enterGame("Sprint");
		bob.play("Bob");
		// Waits until the clock on both sessions has run down to 0 or below.
		await(() -> alice.client.session.getTimeLimit() <= 0 && bob.client.session.getTimeLimit() <= 0);
		// teamLeader holds the winner's slot; comparing it with Alice's room decides which peer
		// disconnects.
		int winner = alice.client.session.teamLeader;
		boolean aliceWon = winner == alice.client.session.getLocalPlayer().room;
		Peer survivor = aliceWon ? bob : alice;
		(aliceWon ? alice : bob).client.disconnect();
		// a bot takes the winner's slot, and the banner's clock goes on for the survivor
		await(() -> survivor.client.session.players[winner].name.startsWith("Bot"));
		// Captures the clock once the bot holds the slot, so a later lower value shows it is still
		// running.
		short shown = survivor.client.session.getTimeLimit();
		await(() -> survivor.client.session.getTimeLimit() < shown);
	}

	@Test
	public void inGamePublicChatReachesTheRoomAndClanChatTheClan() throws Exception {
		// Account a creates clan Blue and b joins it, making Alice LEADER and Bob MEMBER; c stays
		// outside any clan.
		String a = ticket("a@x"), b = ticket("b@x"), c = ticket("c@x");
		web.answer("CreateClan", Map.of("Ticket", a, "ClanName", "Blue"));
		web.answer("JoinClan", Map.of("Ticket", b, "ClanName", "Blue"));
		Peer alice = new Peer(a, "Alice", GameMode.FFA, QueueMode.PLAY, Presence.ONLINE);
		Peer bob = new Peer(b, "Bob", GameMode.FFA, QueueMode.PLAY, Presence.ONLINE);
		Peer carol = new Peer(c, "Carol", GameMode.FFA, QueueMode.PLAY, Presence.ONLINE);
		// Dan plays SOCCER, away from the three FFA players, and must hear none of their chat.
		Peer dan = new Peer(ticket("d@x"), "Dan", GameMode.SOCCER, QueueMode.PLAY, Presence.ONLINE);
		alice.client.sendGroupLobbyChat("hello all");
		// In a game, sendGroupLobbyChat reaches everyone in the room, the sender included.
		for (Peer p : Arrays.asList(alice, bob, carol)) await(() -> p.heard.contains("PUBLIC 1 Alice: hello all"));
		alice.client.sendClanChat("blues only");
		await(() -> bob.heard.contains("CLAN 1 Alice: blues only (LEADER)"));
		bob.client.sendClanChat("aye");
		await(() -> alice.heard.contains("CLAN 2 Bob: aye (MEMBER)"));
		// Carol heard the public line and neither clan line.
		assertEquals(Arrays.asList("PUBLIC 1 Alice: hello all"), carol.heard);
		assertEquals(Collections.emptyList(), dan.heard);
	}

	@Test
	public void friendChatGoesToTheFriendOnly() throws Exception {
		Peer alice = new Peer("1,a", "Alice", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		Peer bob = new Peer("2,b", "Bob", GameMode.FFA, QueueMode.PLAY, Presence.ONLINE);
		Peer carol = new Peer("3,c", "Carol", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		// Friend chat goes by account id, here from 1 in a lobby to 2 in a game and back. Carol is
		// connected but never addressed.
		alice.client.sendFriendChat(1, 2, "hi Bob");
		await(() -> bob.heard.contains("FRIEND 1 to 2: hi Bob"));
		bob.client.sendFriendChat(2, 1, "hi");
		await(() -> alice.heard.contains("FRIEND 2 to 1: hi"));
		assertEquals(Collections.emptyList(), carol.heard);
	}

	@Test
	public void friendsShowOnlineInGameInAChatLobbyOrOffline() throws Exception {
		// The accounts, taken from the tickets, are: 1 in a CTF game, 2 in a chat lobby, 3
		// appearing offline, and 4 and 5 connected to lobbies. Account 6 has no client.
		new Peer("1,a", "Alice", GameMode.CTF, QueueMode.PLAY, Presence.ONLINE);
		new Peer("2,b", "Bob", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE).create("Talk", AccessScope.CHAT, 20, 0);
		new Peer("3,c", "Carol", GameMode.FFA, QueueMode.FIND_GROUP, Presence.APPEAR_OFFLINE);
		Peer dan = new Peer("4,d", "Dan", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		Peer me = new Peer("5,e", "Eve", GameMode.FFA, QueueMode.FIND_GROUP, Presence.ONLINE);
		List<LobbyEntry> friends = new ArrayList<LobbyEntry>();
		// Asks about six accounts; accountId is the only field set on each entry.
		for (int id = 1; id <= 6; id++) {
			LobbyEntry friend = new LobbyEntry();
			friend.accountId = id;
			friends.add(friend);
		}
		me.client.requestAccountStatus(friends);
		await(() -> me.statuses.size() == 6);
		// By id 1 to 6, the expected statuses are CTF_GAME, CHAT_LOBBY, OFFLINE for the peer
		// appearing offline, ONLINE_UNKNOWN for the two lobby peers, and OFFLINE for account 6.
		assertArrayEquals(new GameType[] {GameType.CTF_GAME, GameType.CHAT_LOBBY, GameType.OFFLINE, GameType.ONLINE_UNKNOWN,
				GameType.ONLINE_UNKNOWN, GameType.OFFLINE}, me.statuses.values().toArray());
		// The fixed 200 ms pause gives Dan's change time to reach the server before the second
		// request; only Dan's entry is awaited afterwards.
		dan.client.sendClientStatusRequest(Presence.APPEAR_OFFLINE);
		Thread.sleep(200);
		me.client.requestAccountStatus(friends);
		await(() -> me.statuses.get(4) == GameType.OFFLINE);
	}
}
