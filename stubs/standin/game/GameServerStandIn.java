// Stand-in for the game's UDP server on this machine: quick play, group lobbies, chat relay and
// friend status, built on the project's own UdpServer, MessageDecoder and GameRoom.
package standin.game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import standin.web.WebServiceStandIn;
import zenvivo.nebulous.entity.message.Message;
import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.Difficulty;
import zenvivo.nebulous.game.GameCallback;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameEntry;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.GameRoom;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.Goal;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.MessageDecoder;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.QueueMode;
import zenvivo.nebulous.game.SpawnInfo;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.lobby.AccountStatusRequest;
import zenvivo.nebulous.lobby.ClanChatMessage;
import zenvivo.nebulous.lobby.ClientStatusRequestMessage;
import zenvivo.nebulous.lobby.ConnectRequestMessage;
import zenvivo.nebulous.lobby.ConnectResult;
import zenvivo.nebulous.lobby.ConnectResultMessage;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.DisconnectMessage;
import zenvivo.nebulous.lobby.EjectMessage;
import zenvivo.nebulous.lobby.EnterGameRequestMessage;
import zenvivo.nebulous.lobby.EnterGameResultMessage;
import zenvivo.nebulous.lobby.FriendChatMessage;
import zenvivo.nebulous.lobby.GroupLobbyChatMessage;
import zenvivo.nebulous.lobby.GroupLobbyCreateMessage;
import zenvivo.nebulous.lobby.GroupLobbyStartMessage;
import zenvivo.nebulous.lobby.InvalidateClient;
import zenvivo.nebulous.lobby.JoinRequest;
import zenvivo.nebulous.lobby.JoinResultCode;
import zenvivo.nebulous.lobby.LobbyJoinRequest;
import zenvivo.nebulous.lobby.LobbyLeaveRequest;
import zenvivo.nebulous.lobby.LobbyListRequest;
import zenvivo.nebulous.lobby.MessageType;
import zenvivo.nebulous.lobby.NameStatus;
import zenvivo.nebulous.lobby.PlayerStatsMessage;
import zenvivo.nebulous.lobby.SplitMessage;
import zenvivo.nebulous.lobby.UdpServer;
import zenvivo.nebulous.logging.AsyncLogger;

/**
 * Answers the client's UDP packets as GameClient expects them (B-net-core §5.2). Quick play puts
 * each client in one GameRoom per mode (the single-player room, with bots); group lobbies list,
 * take members, relay their chat, send their roster every second and, on the host's start, count
 * down and move everyone into a GameRoom of the lobby's settings. Private games are entered by
 * name, friends' games by account id. Accounts come from the login ticket ("&lt;id&gt;,..."). With
 * the web service stand-in (in-process; `[webPort]` starts one) it shares the accounts as the real
 * servers share them: clans, each player's XP and achievements, and a report of every life
 * (ReportGame, region DEBUG). Lobby work runs on the receive thread and on this server's own 1 Hz
 * tick, under this object's lock. Start: {@link #start(int, WebServiceStandIn)} in-process, or `java -cp target/classes standin.game.GameServerStandIn [port [webPort]]`.
 */
public class GameServerStandIn extends AbstractGameServer implements GameCallback {
    /** The port the client uses. */
    public static final int PORT = 27924;
    static final float COUNTDOWN = 3f;
    /** Players, bots included, a quick-play room keeps (as a public lobby asks). */
    static final int QUICK_FILL = 10;
    /** The region the client picks to reach this machine (Region.DEBUG has no address: loopback). */
    static final String REGION = "DEBUG";

    static class Client {
        int id, sessionId, account;
        String ticket, alias;
        Presence presence;
        GameMode mode;
        Lobby lobby;
        GameRoom room;
        short listStart, listCount = 10;
        AccessScope listScope = AccessScope.PUBLIC_GAME;
    }

    static class Lobby {
        int id, capacity, fill;
        String name = "";
        boolean hidden;
        AccessScope scope = AccessScope.INVALID;
        GameMode mode = GameMode.FFA;
        MapSize size = MapSize.NORMAL;
        Difficulty difficulty = Difficulty.EASY;
        float rate, countdown;
        short worldSize, duration;
        final List<Client> members = new ArrayList<>();
        GameRoom room;
    }

    final UdpServer udp;
    final WebServiceStandIn web;
    final Map<Integer, Client> clients = new LinkedHashMap<>();
    final Map<String, Lobby> lobbies = new LinkedHashMap<>();
    final Map<GameMode, GameRoom> quickRooms = new EnumMap<>(GameMode.class);
    /** Login tickets by client id, kept past the disconnect for the report of the last life. */
    final Map<Integer, String> tickets = new HashMap<>();
    int nextId = 1;

    GameServerStandIn(int port, WebServiceStandIn web) {
        super(null, 1f, 0, GameMode.FFA, 0, Visibility.PUBLIC, MapSize.NORMAL, 0L, (short) 0);
        errorHandler = this;
        this.web = web;
        udp = new UdpServer(port, this, new MessageDecoder(100));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        WebServiceStandIn web = args.length > 1 ? WebServiceStandIn.start(Integer.parseInt(args[1])) : null;
        System.out.println(start(port, web) == null ? "UDP port " + port + " is taken"
                : "game server on udp 127.0.0.1:" + port + (web == null ? "" : ", web service on " + web.baseUrl()));
    }

    /** Serves UDP on the port; null when the port cannot be bound. web (or null) shares its accounts. */
    public static GameServerStandIn start(int port, WebServiceStandIn web) {
        GameServerStandIn server = new GameServerStandIn(port, web);
        if (!server.udp.start()) return null;
        server.start();
        return server;
    }

    public void shutdown() {
        udp.stop();
        stop(true);
        for (GameRoom room : quickRooms.values()) room.stop(true);
        for (Lobby l : lobbies.values()) if (l.room != null) l.room.stop(true);
    }

    // ------------------------------------------------------------------ the link

    @Override
    public synchronized void onConnectRequest(ConnectRequestMessage msg) {
        // As UdpClient writes it: clientName the version, userName the login ticket, token the alias.
        Client c = new Client();
        c.id = msg.length;
        c.sessionId = msg.sessionId;
        c.ticket = msg.userName;
        c.alias = msg.token;
        c.account = accountOf(msg.userName);
        c.presence = Presence.all[msg.platform];
        c.mode = GameMode.values[msg.flagsA];
        clients.put(c.id, c);
        tickets.put(c.id, c.ticket);
        udp.sendChunk(new ConnectResultMessage().toBytes(msg.sessionId, msg.length, msg.version, ConnectResult.SUCCESS, "", -1), c.id);
        if (msg.flagsB == QueueMode.PLAY.ordinal()) enter(c, quickRoom(c.mode));
    }

    @Override
    public void onConnectResult(ConnectResultMessage msg) {
    }

    @Override
    public synchronized void onDisconnect(DisconnectMessage msg) {
        Client c = clients.remove(msg.length);
        if (c != null) {
            leaveLobby(c);
            leaveRoom(c);
        }
    }

    /** A new login ticket while connected (sign-in, sign-out, clan change): the account follows it. */
    @Override
    public synchronized void onInvalidateClient(InvalidateClient msg) {
        Client c = clients.get(msg.length);
        if (c == null) return;
        int account = accountOf(msg.text);
        boolean changed = account != c.account;
        c.ticket = msg.text;
        c.account = account;
        tickets.put(c.id, c.ticket);
        if (changed && c.room != null) loadRecord(c);
    }

    static int accountOf(String ticket) {
        try {
            return Integer.parseInt(ticket.split(",")[0]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ games

    GameRoom quickRoom(GameMode mode) {
        GameRoom room = quickRooms.get(mode);
        if (room == null) {
            // the map GameClient.connect expects for the mode
            MapSize size = mode != GameMode.SURVIVAL && mode != GameMode.SOCCER ? MapSize.NORMAL : MapSize.SMALL;
            room = new GameRoom(this, udp, nextId++, "Quick " + mode, mode, getScoreLimit(mode), System.currentTimeMillis(),
                    Difficulty.MEDIUM, QUICK_FILL, null, Visibility.PUBLIC, GameMode2.MULTI, size, 15.65f,
                    getDefaultTimeLimit(mode), getWorldSize(size));
            room.start();
            quickRooms.put(mode, room);
        }
        return room;
    }

    /** The client joins the room as a connected spectator; its JoinRequest then spawns it. */
    void enter(Client c, GameRoom room) {
        leaveRoom(c);
        c.room = room;
        ConnectRequestMessage join = new ConnectRequestMessage();
        join.length = c.id;
        join.sessionId = c.sessionId;
        join.extra = new SpawnInfo(c.id, c.sessionId, 0, c.alias, room.gameMode, room.config, c.presence);
        room.post(join);
        loadRecord(c);
    }

    /** The account's record, as the real server loads it: XP and the achievements already earned. */
    void loadRecord(Client c) {
        if (web == null) return;
        Map<String, String> form = new HashMap<>();
        form.put("AccountId", String.valueOf(c.account));
        Map<String, Object> record = web.answer("GetPlayerStats", form);
        PlayerStatsMessage profile = new PlayerStatsMessage();
        profile.length = c.id;
        profile.team = new GameOptions();
        profile.team.xp = ((Number) record.getOrDefault("XP", 0L)).longValue();
        List<?> earned = (List<?>) record.getOrDefault("AchievementsEarned", Collections.emptyList());
        for (Achievement a : Achievement.ALL) if (earned.contains(a.achievementId)) profile.team.members.add(a);
        c.room.post(profile);
    }

    void leaveRoom(Client c) {
        GameRoom room = c.room;
        if (room == null) return;
        DisconnectMessage bye = new DisconnectMessage();
        bye.length = c.id;
        room.post(bye);
        c.room = null;
        // a lobby's game ends with its last client
        for (Client o : clients.values()) if (o.room == room) return;
        for (Lobby l : lobbies.values()) {
            if (l.room == room) {
                room.stop(false);
                lobbies.remove(l.name);
                return;
            }
        }
    }

    void toRoom(zenvivo.nebulous.lobby.Message msg) {
        Client c = clients.get(msg.length);
        if (c != null && c.room != null) c.room.post(msg);
    }

    @Override
    public synchronized void onJoinRequest(JoinRequest msg) {
        Client c = clients.get(msg.length);
        if (c != null && msg.name != null && !msg.name.isEmpty()) c.alias = msg.name;
        toRoom(msg);
    }

    @Override
    public synchronized void onControl(ControlMessage msg) {
        toRoom(msg);
    }

    @Override
    public synchronized void onSplit(SplitMessage msg) {
        toRoom(msg);
    }

    @Override
    public synchronized void onEject(EjectMessage msg) {
        toRoom(msg);
    }

    @Override
    public synchronized void onEnterGameRequest(EnterGameRequestMessage msg) {
        Client c = clients.get(msg.length);
        if (c == null) return;
        // A private game by its name; a friend's game by the friend's account id (in the room id
        // field), a private one only with its name.
        Lobby named = lobbies.get(msg.getName());
        GameRoom room = named != null ? named.room : null;
        if (msg.getRoomId() >= 0) {
            GameRoom friends = null;
            for (Client o : clients.values()) if (o.account == msg.getRoomId()) friends = o.room;
            room = friends != null && (friends.config == Visibility.PUBLIC || friends == room) ? friends : null;
        }
        if (room == null) {
            udp.sendChunk(new EnterGameResultMessage().encode(msg.getRoomId() >= 0 ? JoinResultCode.FRIEND_NOT_FOUND
                    : JoinResultCode.GAME_NOT_FOUND, Visibility.PUBLIC, c.mode, 0, 0, 0, c.alias, -1, MapSize.NORMAL), c.id);
            return;
        }
        udp.sendChunk(new EnterGameResultMessage().encode(JoinResultCode.SUCCESS, room.config, room.gameMode, room.maxPlayers,
                0, 0, c.alias, -1, room.mapSize), c.id);
        leaveLobby(c);
        enter(c, room);
    }

    // ------------------------------------------------------------------ group lobbies

    @Override
    public synchronized void onLobbyListRequest(LobbyListRequest msg) {
        Client c = clients.get(msg.length);
        if (c == null) return;
        c.listStart = msg.minValue;
        c.listCount = msg.maxValue;
        c.listScope = msg.type3;
        udp.sendChunk(lobbyList(c), c.id);
    }

    /** Lobbies waiting for their start; private games once started, as they are entered by name. */
    byte[] lobbyList(Client c) {
        List<Object> fields = new ArrayList<>();
        int shown = 0, listed = 0;
        for (Lobby l : lobbies.values()) {
            if (l.scope != c.listScope || l.hidden || (l.room != null) != (l.scope == AccessScope.PRIVATE_GAME)) continue;
            if (shown++ < c.listStart || listed == c.listCount) continue;
            int players = l.members.size();
            for (Client o : clients.values()) if (l.room != null && o.room == l.room) players++;
            Collections.addAll(fields, l.id, (byte) players, (byte) l.capacity, (byte) l.scope.ordinal(),
                    (byte) l.mode.ordinal(), (byte) l.size.ordinal(), l.name);
            listed++;
        }
        fields.add(0, c.id);
        fields.add(1, listed);
        return packet(MessageType.GROUP_LOBBY_LIST_RESULT, fields.toArray());
    }

    @Override
    public synchronized void onGroupLobbyCreate(GroupLobbyCreateMessage msg) {
        Client c = clients.get(msg.length);
        if (c == null) return;
        c.alias = msg.alias;
        boolean taken = lobbies.containsKey(msg.lobbyName);
        if (!taken) {
            Lobby l = new Lobby();
            l.id = nextId++;
            l.name = msg.lobbyName;
            l.hidden = msg.isPrivate;
            l.capacity = msg.playerLimit;
            l.fill = msg.minPlayers;
            l.mode = GameMode.values[msg.modeIndex];
            l.size = MapSize.sizes[msg.sizeIndex];
            l.scope = msg.scope;
            l.difficulty = Difficulty.all[msg.difficultyIndex];
            l.rate = msg.tickRate;
            l.worldSize = msg.worldSize;
            l.duration = msg.duration;
            lobbies.put(l.name, l);
            join(c, l);
        }
        udp.sendChunk(packet(MessageType.GROUP_LOBBY_CREATE_RESULT, (taken ? NameStatus.NAME_TAKEN : NameStatus.SUCCESS).ordinal()), c.id);
    }

    @Override
    public synchronized void onLobbyJoinRequest(LobbyJoinRequest msg) {
        Client c = clients.get(msg.length);
        if (c == null) return;
        c.alias = msg.alias;
        Lobby l = lobbies.get(msg.lobbyName);
        JoinResultCode code = l == null || l.room != null ? JoinResultCode.GAME_NOT_FOUND
                : l.members.size() >= l.capacity ? JoinResultCode.FULL : JoinResultCode.SUCCESS;
        if (code == JoinResultCode.SUCCESS) join(c, l);
        Lobby shown = code == JoinResultCode.SUCCESS ? l : new Lobby();
        udp.sendChunk(packet(MessageType.GROUP_LOBBY_JOIN_RESULT, code.ordinal(), (byte) shown.scope.ordinal(),
                (byte) shown.mode.ordinal(), (byte) shown.size.ordinal(), shown.capacity, shown.capacity, 0,
                shown.members.isEmpty() ? "" : shown.members.get(0).alias), c.id);
    }

    void join(Client c, Lobby l) {
        leaveLobby(c);
        leaveRoom(c);
        l.members.add(c);
        c.lobby = l;
    }

    void leaveLobby(Client c) {
        Lobby l = c.lobby;
        if (l == null) return;
        l.members.remove(c);
        c.lobby = null;
        if (l.members.isEmpty() && l.room == null) lobbies.remove(l.name);
    }

    @Override
    public synchronized void onLobbyLeaveRequest(LobbyLeaveRequest msg) {
        Client c = clients.get(msg.length);
        if (c != null) leaveLobby(c);
    }

    @Override
    public synchronized void onGroupLobbyStart(GroupLobbyStartMessage msg) {
        Client c = clients.get(msg.length);
        Lobby l = c != null ? c.lobby : null;
        // Only the host (the first in the roster) starts a game; a chat lobby has none.
        if (l == null || l.members.get(0) != c || l.scope == AccessScope.CHAT || l.countdown > 0) return;
        l.countdown = COUNTDOWN;
        for (Client o : l.members) udp.sendChunk(new GroupLobbyStartMessage().encode(o.id), o.id);
    }

    /** Every second: the countdowns, each lobby's roster, and the lobby list to those browsing. */
    @Override
    protected synchronized void postTick(float dt) {
        for (Lobby l : new ArrayList<>(lobbies.values())) {
            if (l.countdown > 0 && (l.countdown -= dt) <= 0) {
                l.room = new GameRoom(this, udp, nextId++, l.name, l.mode, l.capacity, System.currentTimeMillis(),
                        l.difficulty, l.fill, null, l.scope == AccessScope.PRIVATE_GAME ? Visibility.PRIVATE : Visibility.PUBLIC,
                        GameMode2.MULTI, l.size, l.rate, l.duration, l.worldSize);
                l.room.start();
                for (Client o : new ArrayList<>(l.members)) {
                    o.lobby = null;
                    enter(o, l.room);
                }
                l.members.clear();
            } else if (l.room == null) {
                List<Object> fields = new ArrayList<>();
                Collections.addAll(fields, Math.max(l.countdown, 0f), (byte) l.members.size());
                for (Client o : l.members) fields.add(o.alias);
                byte[] update = packet(MessageType.GROUP_LOBBY_UPDATE, fields.toArray());
                for (Client o : l.members) udp.sendChunk(update, o.id);
            }
        }
        // GameClient drops a link that hears no list, lobby update or game for 7 s (B X16).
        for (Client c : clients.values()) if (c.lobby == null && c.room == null) udp.sendChunk(lobbyList(c), c.id);
    }

    // ------------------------------------------------------------------ chat and status

    @Override
    public synchronized void onGroupLobbyChat(GroupLobbyChatMessage msg) {
        Client c = clients.get(msg.length);
        if (c == null || (c.lobby == null && c.room == null)) return;
        byte[] relay = new GroupLobbyChatMessage().encode(c.account, c.alias, msg.text);
        for (Client o : clients.values()) if (c.lobby != null ? o.lobby == c.lobby : o.room == c.room) udp.sendChunk(relay, o.id);
    }

    @Override
    public synchronized void onClanChat(ClanChatMessage msg) {
        Client c = clients.get(msg.length);
        String[] clan = c != null ? clanOf(c) : null;
        if (clan == null) return;
        byte[] relay = packet(MessageType.CLAN_CHAT_MSG, c.account, c.alias, msg.message, (byte) ClanRank.valueOf(clan[1]).ordinal());
        for (Client o : clients.values()) {
            String[] other = clanOf(o);
            if (other != null && other[0].equals(clan[0])) udp.sendChunk(relay, o.id);
        }
    }

    /** The clan name and role of the client's account, as the web service has them; null without one. */
    String[] clanOf(Client c) {
        Map<String, String> form = new HashMap<>();
        form.put("Ticket", c.ticket);
        Map<String, Object> info = web != null ? web.answer("GetClanInfo", form) : Collections.emptyMap();
        Object name = info.get("ClanName");
        return name == null || "".equals(name) ? null : new String[] {(String) name, (String) info.get("ClanRole")};
    }

    @Override
    public synchronized void onFriendChat(FriendChatMessage msg) {
        // decode's labels: senderId the sender's account, channel the friend's
        Client c = clients.get(msg.length);
        if (c == null || c.account < 0) return;
        for (Client o : clients.values()) {
            if (o.account == msg.channel) udp.sendChunk(new FriendChatMessage().encode(o.id, c.account, o.account, msg.text), o.id);
        }
    }

    @Override
    public synchronized void onClientStatusRequest(ClientStatusRequestMessage msg) {
        Client c = clients.get(msg.length);
        if (c != null) c.presence = Presence.all[msg.status];
    }

    @Override
    public synchronized void onAccountStatusRequest(AccountStatusRequest msg) {
        Client c = clients.get(msg.length);
        if (c == null) return;
        List<Object> fields = new ArrayList<>();
        fields.add((byte) msg.count);
        for (int i = 0; i < msg.count; i++) Collections.addAll(fields, msg.statuses[i], (byte) statusOf(msg.statuses[i]));
        udp.sendChunk(packet(MessageType.ACCOUNT_STATUS_RESULT, fields.toArray()), c.id);
    }

    /** As GameClient.onAccountStatus reads it: bit 7 a private game, the low bits the GameType. */
    int statusOf(int account) {
        for (Client o : clients.values()) {
            if (o.account != account || o.presence != Presence.ONLINE) continue;
            if (o.room != null) {
                GameType type = o.room.gameMode == GameMode.SOCCER ? GameType.SOCCER_GAME : GameType.ALL[GameType.FFA_GAME.ordinal() + o.room.gameMode.ordinal()];
                return (o.room.config == Visibility.PRIVATE ? 128 : 0) | type.ordinal();
            }
            return (o.lobby != null && o.lobby.scope == AccessScope.CHAT ? GameType.CHAT_LOBBY : GameType.ONLINE_UNKNOWN).ordinal();
        }
        return GameType.OFFLINE.ordinal();
    }

    /** A reply the project has a reader but no writer for: the type byte, then ints, bytes, floats and strings. */
    static byte[] packet(MessageType type, Object... fields) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(type.ordinal());
            for (Object f : fields) {
                if (f instanceof Integer) out.writeInt((Integer) f);
                else if (f instanceof Byte) out.writeByte((Byte) f);
                else if (f instanceof Float) out.writeFloat((Float) f);
                else out.writeUTF((String) f);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    // ------------------------------------------------------------------ AbstractGameServer, GameCallback

    @Override
    protected void preTick() {
    }

    @Override
    protected void simulate(float dt) {
    }

    /** A life in a room is over: its record goes to the web service, as the real server reports it. */
    @Override
    public synchronized void onJoined(AbstractGameServer room, Player player, boolean changing) {
        String ticket = tickets.get(player.clientId());
        if (web == null || ticket == null) return;
        GameEntry life = player.stats;
        String[] keys = {"HighestScore", "XP", "DotsEaten", "BlobsEaten", "BlobsLost", "BiggestBlob", "MassGained",
                "MassEjected", "EjectCount", "SplitCount", "LongestLifeMS", "GamesWon", "SMBHEatenCount",
                "SMBHCollidedCount", "BHCollidedCount"};
        long[] values = {life.bestScore, life.points, life.dotsEaten, life.eats, life.hits, life.peakCellSize,
                life.massGained, life.massEjected, life.ejects, life.splits, life.lastSpawnTime - life.spawnTime,
                life.timeModePlayed ? 1 : 0, life.scoreEvents, life.eatenCollisions, life.collisionCount};
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keys.length; i++) form.put(keys[i], String.valueOf(values[i]));
        List<String> ids = new ArrayList<>();
        for (Achievement a : player.totals.members) ids.add(String.valueOf(a.achievementId));
        form.put("Achievements", String.join(",", ids));
        form.put("Ticket", ticket);
        form.put("GameMode", room.gameMode.name());
        form.put("Region", REGION);
        web.answer("ReportGame", form);
    }

    @Override
    public void onError(AbstractGameServer room, Exception e) {
        AsyncLogger.logException(Level.SEVERE, "Game server stand-in: " + room, e);
    }

    @Override
    public void onResult(Goal goal, Player player, boolean flag) {
    }

    @Override
    public void onListResult(List list, Player player, boolean flag) {
    }

    @Override
    public void onBoundsChanged(Message message, float f, float f1, float f2, float f3, float f4, float f5) {
    }

    @Override
    public void onClosed() {
    }
}
