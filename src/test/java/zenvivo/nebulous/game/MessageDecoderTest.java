/*
 * Checks message types for the game, lobbies, chat and accounts as they pass through
 * MessageDecoder. Each packet is built with the message's own encoder, or by hand where only the
 * wire layout is given, and passed to decode. decode clears the record, requires exactly one
 * handler callback with the expected name and returns that call's argument for field checks.
 * Several encoders put their arguments into differently named fields, and the assertions pin down
 * that mapping. The last test covers handlePacket's link-down flag, unknown types and truncated
 * bodies.
 */
package zenvivo.nebulous.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import zenvivo.nebulous.entity.message.EjectMessage;
import zenvivo.nebulous.entity.message.XpGainedMessage;
import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.game.model.GameListing;
import zenvivo.nebulous.lobby.*;

/** Every packet a job sends survives encode, MessageDecoder and the handler callback intact. */
public class MessageDecoderTest {
	/**
	 * One decoder serves every test; only the GameUpdate checks reset shared codec state between
	 * encoding and decoding.
	 */
	private final MessageDecoder decoder = new MessageDecoder(4);
	private final List<String> calls = new ArrayList<String>();
	private Object received;
	/**
	 * Records each method name and its first argument; the same proxy is passed as both handlers,
	 * so a callback through either one lands here.
	 */
	private final MessageHandler handler = (MessageHandler) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] {MessageHandler.class}, (proxy, method, args) -> {
				calls.add(method.getName());
				received = args[0];
				return null;
			});

	@SuppressWarnings("unchecked")
	private <T> T decode(byte[] packet, String callback) {
		calls.clear();
		received = null;
		assertTrue(decoder.handlePacket(packet, handler, handler, true));
		assertEquals(Collections.singletonList(callback), calls);
		return (T) received;
	}

	@Test
	public void clientPacketsOfAGameReachTheServerIntact() {
		// The first argument arrives in version, with length 0. The three strings go to
		// clientName, userName and token in that order, and the presence travels as its ordinal in
		// platform.
		ConnectRequestMessage connect = decode(new ConnectRequestMessage().toBytes(1234, "1.2.0.1", 3, 0, -1, "ticket", "alias", Presence.APPEAR_OFFLINE), "onConnectRequest");
		assertEquals(0, connect.length);
		assertEquals(1234, connect.version);
		assertEquals(3, connect.flagsA);
		assertEquals(0, connect.flagsB);
		assertEquals(-1, connect.region);
		assertEquals(Arrays.asList("1.2.0.1", "ticket", "alias"), Arrays.asList(connect.clientName, connect.userName, connect.token));
		assertEquals(Presence.APPEAR_OFFLINE.ordinal(), connect.platform);
		assertEquals(77, ((KeepAlive) decode(new KeepAlive().encode(77), "onKeepAlive")).length);

		JoinRequest join = decode(new JoinRequest().encode(77, "Blobby", (short) 5, null), "onJoinRequest");
		// A null password decodes as an empty string.
		assertEquals(Arrays.asList(77, "Blobby", (short) 5, ""), Arrays.asList(join.length, join.name, join.version, join.password));
		ControlMessage control = decode(new ControlMessage().toBytes(77, 4.5f, 0.75f), "onControl");
		assertEquals(77, control.length);
		assertEquals(4.5f, control.angle, 0.001f);
		// power is compared with a wider margin than angle: 0.005 against 0.001.
		assertEquals(0.75f, control.power, 0.005f);
		zenvivo.nebulous.lobby.SplitMessage split = decode(new zenvivo.nebulous.lobby.SplitMessage().toBytes(77, 1.25f), "onSplit");
		assertEquals(1.25f, split.angle, 0.001f);
		// The lobby EjectMessage needs its full name because the single-type import of the
		// entity.message EjectMessage takes precedence over the lobby.* wildcard.
		assertEquals(77, ((zenvivo.nebulous.lobby.EjectMessage) decode(new zenvivo.nebulous.lobby.EjectMessage().toBytes(77), "onEject")).length);
		// The second argument, 77, is the one that comes back as length.
		assertEquals(77, ((DisconnectMessage) decode(new DisconnectMessage().toBytes(9, 77), "onDisconnect")).length);
	}

	@Test
	public void clientPacketsOfLobbiesChatAndAccountsReachTheServerIntact() {
		LobbyListRequest list = decode(new LobbyListRequest().toBytes(77, (short) 20, (short) 10, AccessScope.CHAT), "onLobbyListRequest");
		// The shorts come back as minValue and maxValue, and the scope as type3.
		assertEquals(Arrays.asList(20, 10, AccessScope.CHAT), Arrays.asList((int) list.minValue, (int) list.maxValue, list.type3));
		GroupLobbyCreateMessage create = decode(new GroupLobbyCreateMessage().encode(77, "room", true, 12, 20, "pw", GameMode.CTF,
				MapSize.LARGE, Difficulty.HARD, AccessScope.PRIVATE_GAME, 15.65f, (short) 330, (short) 300), "onGroupLobbyCreate");
		assertEquals(Arrays.asList(true, 12, 20, GameMode.CTF.ordinal(), MapSize.LARGE.ordinal(), AccessScope.PRIVATE_GAME, Difficulty.HARD.ordinal(), "room", "pw"),
				Arrays.asList(create.isPrivate, create.playerLimit, create.minPlayers, (int) create.modeIndex, create.sizeIndex, create.scope, create.difficultyIndex, create.lobbyName, create.alias));
		// Tick rate, world size and duration arrive as given: 15.65, 330 and 300.
		assertEquals(Arrays.asList(15.65f, (short) 330, (short) 300), Arrays.asList(create.tickRate, create.worldSize, create.duration));
		LobbyJoinRequest joinLobby = decode(new LobbyJoinRequest().toBytes(77, "room", "alias"), "onLobbyJoinRequest");
		assertEquals(Arrays.asList("room", "alias"), Arrays.asList(joinLobby.lobbyName, joinLobby.alias));
		assertEquals(77, ((LobbyLeaveRequest) decode(new LobbyLeaveRequest().toBytes(77), "onLobbyLeaveRequest")).length);
		assertEquals(77, ((GroupLobbyStartMessage) decode(new GroupLobbyStartMessage().encode(77), "onGroupLobbyStart")).length);
		GroupLobbyWarning warning = decode(new GroupLobbyWarning().encode(77, 31, AccessScope.PUBLIC_GAME), "onGroupLobbyWarning");
		assertEquals(Arrays.asList(31, AccessScope.PUBLIC_GAME), Arrays.asList(warning.duration, warning.reason));
		// The room id is the last encoder argument.
		assertEquals(6, ((EnterGameRequestMessage) decode(new EnterGameRequestMessage().toBytes(77, -1, "room", 6), "onEnterGameRequest")).getRoomId());

		GroupLobbyChatMessage chat = decode(new GroupLobbyChatMessage().encode(77, "hello"), "onGroupLobbyChat");
		// A chat sent without a sender name decodes with an empty senderName.
		assertEquals(Arrays.asList(77, "", "hello"), Arrays.asList(chat.length, chat.senderName, chat.text));
		ClanChatMessage clan = decode(new ClanChatMessage().toBytes(77, "clan hi"), "onClanChat");
		// With no rank given, the clan message decodes with INVALID status.
		assertEquals(Arrays.asList("clan hi", ClanRank.INVALID), Arrays.asList(clan.message, clan.status));
		FriendChatMessage friend = decode(new FriendChatMessage().encode(77, 5, 6, "psst"), "onFriendChat");
		assertEquals(Arrays.asList(5, 6, "psst"), Arrays.asList(friend.senderId, friend.channel, friend.text));
		LobbyEntry a = new LobbyEntry();
		LobbyEntry b = new LobbyEntry();
		a.accountId = 1001;
		b.accountId = 1002;
		AccountStatusRequest statuses = decode(new AccountStatusRequest().encode(77, Arrays.asList(a, b)), "onAccountStatusRequest");
		// The request carries the account ids of the entries, in list order.
		assertArrayEquals(new int[] {1001, 1002}, statuses.statuses);
		ClientStatusRequestMessage presence = decode(new ClientStatusRequestMessage().encode(77, Presence.APPEAR_OFFLINE), "onClientStatusRequest");
		assertEquals(Presence.APPEAR_OFFLINE.ordinal(), presence.status);
		InvalidateClient code = decode(new InvalidateClient().encodeCode(77, 42), "onInvalidateClient");
		// encodeCode leaves text empty, while encodeText sets code to -1.
		assertEquals(Arrays.asList("", 42), Arrays.asList(code.text, code.code));
		InvalidateClient text = decode(new InvalidateClient().encodeText(77, "account"), "onInvalidateClient");
		assertEquals(Arrays.asList("account", -1), Arrays.asList(text.text, text.code));
	}

	@Test
	public void serverPacketsOfAGameReachTheClientIntact() {
		// Coordinates in these packets are encoded with the client's default scale.
		float side = GameClient2.defaultScale;
		ConnectResultMessage connected = decode(new ConnectResultMessage().toBytes(55, 77, 1234, ConnectResult.SUCCESS, "", -1), "onConnectResult");
		// The code argument -1 comes back as the byte -1.
		assertEquals(Arrays.asList(55, 77, 1234, ConnectResult.SUCCESS, "", (byte) -1),
				Arrays.asList(connected.length, connected.sessionId, connected.serverTime, connected.result, connected.message, connected.code));
		Team team = new Team("Green Team", 1, side, GameMode.TEAMS);
		JoinResult joined = decode(new JoinResult().encode(55, JoinResultCode.SUCCESS, 2, "Blobby", (short) 3, 0x123456, team, 9, 4000L, "skin"), "onJoinResult");
		// The team travels as its id, here 1, as a byte; the short 3 lands in port and 0x123456 in
		// gameId.
		assertEquals(Arrays.asList(55, JoinResultCode.SUCCESS, (byte) 2, "Blobby", (short) 3, 0x123456, (byte) 1, 9, 4000L, "skin"),
				Arrays.asList(joined.length, joined.result, joined.slot, joined.name, joined.port, joined.gameId, joined.team, joined.score, joined.timestamp, joined.token));
		assertEquals(30, ((ShutdownWarningMessage) decode(new ShutdownWarningMessage().encode(30), "onShutdownWarning")).secondsLeft);
		EnterGameResultMessage entered = decode(new EnterGameResultMessage().encode(JoinResultCode.SUCCESS, Visibility.PRIVATE, GameMode.SOCCER, 10, 0, 0, "room", 4, MapSize.SMALL), "onEnterGameResult");
		// The visibility is read back from reason, the name and slot from playerName and slot, and
		// the map size from difficulty.
		assertEquals(Arrays.asList(Visibility.PRIVATE, GameMode.SOCCER, 10, "room", (byte) 4, MapSize.SMALL),
				Arrays.asList(entered.reason, entered.mode, entered.playerId, entered.playerName, entered.slot, entered.difficulty));

		Player[] players = new Player[3];
		for (int i = 0; i < players.length; i++) {
			// The third constructor argument, 0, 10 or 20, is what comes back in playerTeamIds.
			players[i] = new Player(i, 0, 10 * i, i, "P" + i, 0, 0, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "s" + i);
		}
		players[1].invulnerable = true;
		players[1].totals.xp = Experience.xpForLevel((short) 4);
		TopScoresMessage top = decode(new TopScoresMessage().encode(players, (short) 90, players, GameMode.FFA_TIME, Visibility.PUBLIC, MapSize.TINY), "onTopScores");
		assertEquals(Arrays.asList(GameMode.FFA_TIME, Visibility.PUBLIC, MapSize.TINY, (short) 90, (byte) 3), Arrays.asList(top.mode, top.visibility, top.mapSize, top.minScore, top.playerCount));
		// Five top entries: only player 1 is listed and the unused places are -1.
		assertArrayEquals(new byte[] {1, -1, -1, -1, -1}, top.topIds);
		assertArrayEquals(new int[] {0, 10, 20}, top.playerTeamIds);
		assertArrayEquals(new boolean[] {false, true, false}, top.playerInvulnerable);
		// A player holding exactly the XP for level 4 decodes with level 4.
		assertEquals(4, top.playerLevels[1]);
		players[2].team = team;
		players[2].color = 0x654321;
		PlayerNamesMessage names = decode(new PlayerNamesMessage().encode(Arrays.asList(players[1], players[2])), "onPlayerNames");
		// Index 1 of each array describes players[2], whose team id 1 and colour come back;
		// shortTags[0] holds players[1]'s level 4.
		assertEquals(Arrays.asList(2, (byte) 2, "P2", (byte) 1, 0x654321, 20, "s2", (short) 4),
				Arrays.asList(names.count, names.ids[1], names.names[1], names.byteValues[1], names.intValues[1], names.scores[1], names.tags[1], names.shortTags[0]));

		Pickup[] pickups = {new Pickup(1, 2, (short) 0), new Pickup(100, 200, (short) 1), new Pickup(300, 400, (short) 2)};
		DotUpdateMessage dots = decode(new DotUpdateMessage().encode(pickups, 1, 2, side), "onDotUpdate");
		// The range starts at 1 and has 2 dots, yet the value arrays are indexed by pickup index,
		// so xValues[2] holds pickup 2's 300 and yValues[1] holds pickup 1's 200.
		assertEquals(Arrays.asList(1, 2), Arrays.asList(dots.startIndex, dots.count));
		assertEquals(300, dots.xValues[2], 0.01f);
		assertEquals(200, dots.yValues[1], 0.01f);
		Pellet hazard = new Pellet(7, 0, 0, 50, 60, 0, 0);
		hazard.setMass(25, true);
		BlobUpdateMessage hazards = decode(new BlobUpdateMessage().encode(Arrays.asList(hazard), side), "onBlobUpdate");
		// The pellet's id 7 and mass 25 come back in ids and sizes.
		assertEquals(Arrays.asList(1, (byte) 7, 25f), Arrays.asList((int) hazards.count, hazards.ids[0], hazards.sizes[0]));
		assertEquals(60, hazards.yValues[0], 0.01f);
	}

	@Test
	public void aGameUpdateCarriesEveryWorldSection() {
		float side = GameClient2.defaultScale;
		Team team = new Team("Red Team", 0, side, GameMode.CTF);
		Ball ball = new Ball(team, GameMode.CTF, new java.util.Random(1), side);
		ball.x = 10;
		ball.y = 20;
		Pellet hazard = new Pellet(5, 0, 0, 30, 40, 0, 0);
		// A NORMAL pellet goes into the flag section as its id 5, its target 3 as state and its
		// mass 12 as time.
		hazard.state = PelletState.NORMAL;
		hazard.target = 3;
		hazard.setMass(12, true);
		// The other pellet goes into the dot section, and the pickup with id 300 into the player
		// section.
		Pellet moved = new Pellet(6, 0, 0, 50, 60, 0, 0);
		Pickup pickup = new Pickup(70, 80, (short) 300);
		Pellet2 zone = new Pellet2(2, 90, 100, true);
		// An eaten zone appears in the ctf section as taken, with time 15.65.
		zone.eaten = true;
		Player owner = new Player(1, 0, 0, 4, "P", 0, 0, GameMode.CTF, Visibility.PUBLIC, Presence.ONLINE, "");
		Blob cell = owner.cells[3];
		cell.x = 110;
		cell.y = 120;
		cell.setMass(49, true);
		owner.pendingMerges.add(cell);
		owner.stateFlags = 1;
		// The owner ids come from the third constructor argument: the owner (4) and the dead
		// player (5) are sent, the latter with zero cells, while the idle player (6) is left out.
		Player dead = new Player(2, 0, 0, 5, "D", 0, 0, GameMode.CTF, Visibility.PUBLIC, Presence.ONLINE, "");
		dead.dead = true;
		Player idle = new Player(3, 0, 0, 6, "I", 0, 0, GameMode.CTF, Visibility.PUBLIC, Presence.ONLINE, "");

		List chunks = new GameUpdateMessage().encode(new SequenceTracker(), Arrays.asList(pickup), Arrays.asList(zone), new Player[] {owner, idle, dead},
				Arrays.asList(moved), Arrays.asList(hazard), Arrays.asList(new EjectMessage(4, 2), new XpGainedMessage(25)), Arrays.asList(ball), side);
		// Every section fits in a single chunk.
		assertEquals(1, chunks.size());
		// The decode relies on this reset of the static codec between encoding and decoding.
		GameUpdateMessage.byteCodec.reset();
		GameUpdateMessage update = decode((byte[]) chunks.get(0), "onGameUpdate");

		assertEquals(Arrays.asList(0, false), Arrays.asList(update.phase, update.hasWinner));
		// Counts by section: one ball, two events, one flag, one dot, one player, one ctf entry
		// and two owner groups.
		assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 2),
				Arrays.asList(update.blobCount, update.eventCount, update.flagCount, update.dotCount, update.playerCount, update.ctfCount, update.ownerGroupCount));
		// The ball is blob 0 at its y of 20.
		assertEquals(0, update.blobIds[0]);
		assertEquals(20, update.blobYs[0], 0.01f);
		EjectMessage eject = (EjectMessage) update.events[0];
		assertEquals(Arrays.asList((byte) 4, (byte) 2), Arrays.asList(eject.gridX, eject.gridY));
		assertEquals(25, ((XpGainedMessage) update.events[1]).xp);
		assertEquals(Arrays.asList((byte) 5, (byte) 3, 12f), Arrays.asList(update.flagTeams[0], update.flagStates[0], update.flagTimes[0]));
		assertEquals(30, update.flagXs[0], 0.01f);
		assertEquals(6, update.dotIds[0]);
		assertEquals(60, update.dotYs[0], 0.01f);
		assertEquals(300, update.playerIds[0]);
		assertEquals(70, update.playerXs[0], 0.01f);
		assertEquals(Arrays.asList((byte) 2, true, 15.65f), Arrays.asList(update.ctfIds[0], update.ctfTaken[0], update.ctfTimes[0]));
		assertEquals(100, update.ctfYs[0], 0.01f);
		assertArrayEquals(new byte[] {4, 5}, update.ownerIds);
		assertArrayEquals(new byte[] {1, 0}, update.ownerCounts);
		assertEquals(1, update.ownerStates[0]);
		// The pending-merge cell comes back as type 3 with its mass 49 as ownerTimes.
		assertEquals(Arrays.asList((byte) 3, 49f), Arrays.asList(update.ownerTypes.get(0), update.ownerTimes.get(0)));
		assertEquals(120, update.ownerYs.get(0), 0.01f);

		// a ball moving alone still goes out
		chunks = new GameUpdateMessage().encode(new SequenceTracker(), null, null, new Player[0], null, null, null, Arrays.asList(ball), side);
		// With every other section empty, the ball alone still yields a chunk carrying its x of
		// 10.
		assertEquals(1, chunks.size());
		GameUpdateMessage.byteCodec.reset();
		assertEquals(10, ((GameUpdateMessage) decode((byte[]) chunks.get(0), "onGameUpdate")).blobXs[0], 0.01f);
	}

	@Test
	public void lobbyRepliesDecodeFromTheirWireLayout() throws IOException {
		// DataOutputStream writes big-endian ints, and writeUTF writes a two-byte length before
		// the text, so these packets follow the layout each decoder reads.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(MessageType.GROUP_LOBBY_LIST_RESULT.ordinal());
		out.writeInt(77);
		// A count of 1 and game id 12, then five bytes: player count 3, maximum 8, a 2 that is not
		// checked, then the mode and map-size ordinals.
		out.writeInt(1);
		out.writeInt(12);
		out.write(new byte[] {3, 8, 2, (byte) GameMode.TEAMS.ordinal(), (byte) MapSize.SMALL.ordinal()});
		out.writeUTF("room");
		GameListing listed = (GameListing) ((LobbyListResult) decode(bytes.toByteArray(), "onLobbyListResult")).games.get(0);
		assertEquals(Arrays.asList(12, "room", 3, 8, GameMode.TEAMS, MapSize.SMALL),
				Arrays.asList(listed.id, listed.name, listed.playerCount, listed.maxPlayers, listed.profile, listed.settings));

		bytes.reset();
		out.writeByte(MessageType.GROUP_LOBBY_CREATE_RESULT.ordinal());
		// A NameStatus ordinal on the wire decodes as the JoinResultCode NAME_TAKEN.
		out.writeInt(NameStatus.NAME_TAKEN.ordinal());
		assertEquals(JoinResultCode.NAME_TAKEN, ((LobbyCreateResponse) decode(bytes.toByteArray(), "onLobbyCreateResponse")).getResult());

		bytes.reset();
		out.writeByte(MessageType.GROUP_LOBBY_JOIN_RESULT.ordinal());
		out.writeInt(JoinResultCode.SUCCESS.ordinal());
		out.write(new byte[] {(byte) AccessScope.PRIVATE_GAME.ordinal(), (byte) GameMode.CTF.ordinal(), (byte) MapSize.LARGE.ordinal()});
		out.writeInt(20);
		// Only the first int, 20, is checked; the 24 and 0 just fill the layout before the host
		// name.
		out.writeInt(24);
		out.writeInt(0);
		out.writeUTF("host");
		LobbyJoinResult joined = decode(bytes.toByteArray(), "onLobbyJoinResult");
		assertEquals(Arrays.asList(JoinResultCode.SUCCESS, AccessScope.PRIVATE_GAME, GameMode.CTF, MapSize.LARGE, 20, "host"),
				Arrays.asList(joined.result, joined.type2, joined.mode2, joined.category, joined.id2, joined.host));

		bytes.reset();
		out.writeByte(MessageType.GROUP_LOBBY_UPDATE.ordinal());
		out.writeFloat(12.5f);
		// A float time, then a one-byte count that is followed by that many names.
		out.writeByte(2);
		out.writeUTF("Ann");
		out.writeUTF("Bob");
		GroupLobbyUpdate roster = decode(bytes.toByteArray(), "onGroupLobbyUpdate");
		assertEquals(Arrays.asList(12.5f, Arrays.asList("Ann", "Bob")), Arrays.asList(roster.time, roster.entries));

		bytes.reset();
		out.writeByte(MessageType.ACCOUNT_STATUS_RESULT.ordinal());
		out.writeByte(1);
		out.writeInt(1001);
		// 0xC3 is written as one byte and read back as the signed byte (byte) 0xC3.
		out.writeByte(0xC3);
		AccountStatusMessage status = decode(bytes.toByteArray(), "onAccountStatus");
		assertEquals(Arrays.asList(1, 1001, (byte) 0xC3), Arrays.asList(status.count, status.ids[0], status.flags[0]));

		// Given a sender name, the chat decodes with it in senderName.
		GroupLobbyChatMessage chat = decode(new GroupLobbyChatMessage().encode(5, "Ann", "hi all"), "onGroupLobbyChat");
		assertEquals(Arrays.asList(5, "Ann", "hi all"), Arrays.asList(chat.length, chat.senderName, chat.text));
	}

	@Test
	public void onlyConnectResultsPassBeforeTheLinkIsUpAndBrokenPacketsAreRefused() {
		// With the link down, a connect result is still dispatched but handlePacket answers false;
		// other types such as CONTROL are not dispatched at all.
		assertFalse(decoder.handlePacket(new ConnectResultMessage().toBytes(55, 77, 1, ConnectResult.FAILED, "full", 0), handler, handler, false));
		assertEquals(Collections.singletonList("onConnectResult"), calls);
		calls.clear();
		assertFalse(decoder.handlePacket(new ControlMessage().toBytes(77, 1, 1), handler, handler, false));
		// An unknown type byte of 200 is refused even with the link up.
		assertFalse(decoder.handlePacket(new byte[] {(byte) 200}, handler, handler, true));
		assertTrue(calls.isEmpty());
		// A truncated body is logged and dropped; the packet still counts as handled.
		assertTrue(decoder.handlePacket(Arrays.copyOf(new JoinRequest().encode(77, "Blobby", (short) 1, ""), 8), handler, handler, true));
		assertTrue(calls.isEmpty());
	}
}
