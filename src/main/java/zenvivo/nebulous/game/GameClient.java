/*
 * Drives a game client's connection state machine for networked play or a local single-player
 * session. Outgoing requests are encoded and passed to `sender`, which is the UDP client in
 * multiplayer and a local PacketListener in single-player. Decoded server messages arrive through
 * the MessageHandler callbacks and go into the current GameClient2 `session`, or to the
 * GameListener and lobby listeners for lobby and chat events. Every state change goes through
 * setState, which notifies ConnectionListener2 listeners and starts or stops a watchdog thread
 * that runs run() every 100 ms. That thread enforces silence, idle, join and enter timeouts.
 * Several handlers swap `session` for a new one that keeps the team and player ids.
 */
package zenvivo.nebulous.game;

import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.leaderboard.Leaderboard;
import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.lobby.AccountStatusMessage;
import zenvivo.nebulous.lobby.AccountStatusRequest;
import zenvivo.nebulous.lobby.BlobUpdateMessage;
import zenvivo.nebulous.lobby.ClanChatMessage;
import zenvivo.nebulous.lobby.ClientStatusRequestMessage;
import zenvivo.nebulous.lobby.ConnectRequestMessage;
import zenvivo.nebulous.lobby.ConnectResult;
import zenvivo.nebulous.lobby.ConnectResultMessage;
import zenvivo.nebulous.lobby.ConnectionStateListener;
import zenvivo.nebulous.lobby.ControlMessage;
import zenvivo.nebulous.lobby.DisconnectMessage;
import zenvivo.nebulous.lobby.DotUpdateMessage;
import zenvivo.nebulous.lobby.EjectMessage;
import zenvivo.nebulous.lobby.EnterGameRequestMessage;
import zenvivo.nebulous.lobby.EnterGameResultMessage;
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
import zenvivo.nebulous.lobby.JoinResultCode;
import zenvivo.nebulous.lobby.KeepAlive;
import zenvivo.nebulous.lobby.LobbyCreateResponse;
import zenvivo.nebulous.lobby.LobbyJoinRequest;
import zenvivo.nebulous.lobby.LobbyJoinResult;
import zenvivo.nebulous.lobby.LobbyLeaveRequest;
import zenvivo.nebulous.lobby.LobbyListRequest;
import zenvivo.nebulous.lobby.LobbyListResult;
import zenvivo.nebulous.lobby.NameStatus;
import zenvivo.nebulous.lobby.PacketHandler;
import zenvivo.nebulous.lobby.PacketListener;
import zenvivo.nebulous.lobby.PlayerNamesMessage;
import zenvivo.nebulous.lobby.PlayerStatsMessage;
import zenvivo.nebulous.lobby.ShutdownWarningMessage;
import zenvivo.nebulous.lobby.SplitMessage;
import zenvivo.nebulous.lobby.TopScoresMessage;
import zenvivo.nebulous.lobby.UdpClient;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

/**
 * Receives transport state callbacks as a ConnectionStateListener and decoded packets as a
 * MessageHandler; its own run() is the watchdog body, started only from setState.
 */
public class GameClient implements Runnable, MessageHandler, ConnectionStateListener {
   /**
    * Fed by the watchdog each tick while a non-multiplayer session has a living local player.
    */
   public Leaderboard statsReporter = new Leaderboard();
   public static volatile boolean active = false;
   /**
    * Watchdog thread running run(); non-null only between its start in setState and a later
    * setState(DISCONNECTED).
    */
   private Thread thread;
   private GameListener listener;
   /**
    * Replaced by connect, startSinglePlayer, createGroupLobby, onEnterGameResult,
    * onLobbyJoinResult and onTopScores, so callers should read it fresh rather than keep a
    * reference.
    */
   public GameClient2 session;
   /**
    * Written only by setState after construction, so every change reaches the listeners.
    */
   private ConnectionState connectionState;
   /**
    * Last JoinResultCode from join, enter, lobby-create or lobby-join replies; starts as SUCCESS.
    */
   private JoinResultCode lastResult;
   private Collection listeners;
   private Collection lobbyListeners;
   // time of the last message that proves the server is still reachable
   private volatile long lastReceivedMillis;
   /**
    * Set by setState(DISCONNECTED) to end the run loop; cleared again when a new watchdog thread
    * is started.
    */
   private boolean stopRequested;
   /**
    * Chooses CONNECTING_GAME or CONNECTING_LOBBIES when the transport reports CONNECTING.
    */
   private QueueMode gameMode;
   /**
    * MULTI enables the watchdog timeouts and makes leaving send a DisconnectMessage; any other
    * value makes the watchdog report scores instead.
    */
   private GameMode2 playState;
   /**
    * First argument to statsReporter.submit; joinGame increments it on each join.
    */
   private long startTime;
   /**
    * Destination of every encoded request: udpClient after connect, the local PacketListener after
    * startSinglePlayer.
    */
   private PacketListener sender;
   /**
    * Recorded by enterGameInternal so a failed enter returns to CONNECTED_GAME or
    * CONNECTED_LOBBIES, whichever it came from.
    */
   private boolean wasInGame;
   /**
    * Holds secondsLeft from the latest ShutdownWarningMessage; -1 until one arrives.
    */
   public int playerId;
   private volatile boolean pinging;
   /**
    * Accumulates 100 per watchdog tick while joining a game or lobby; reset on any other state.
    */
   private long joinWaitMillis;
   /**
    * Accumulates 100 per watchdog tick while in ENTERING_GAME.
    */
   private long enterWaitMillis;
   /**
    * Counts 100 per watchdog tick rather than measured time; most user actions and every setState
    * reset it, and 120000 triggers a disconnect.
    */
   public long idleMillis;
   public String roomName;
   public String roomTag;
   public int selectedIndex = -1;
   /**
    * Encoder instances created once in the constructor and reused for every request of their type.
    */
   JoinRequest joinRequest;
   InvalidateClient invalidateClient;
   LobbyListRequest lobbyListRequest;
   GroupLobbyCreateMessage groupLobbyCreate;
   LobbyJoinRequest lobbyJoinRequest;
   GroupLobbyChatMessage groupLobbyChat;
   ClanChatMessage clanChat;
   FriendChatMessage friendChat;
   GroupLobbyStartMessage groupLobbyStart;
   LobbyLeaveRequest lobbyLeave;
   EnterGameRequestMessage enterGameRequest;
   AccountStatusRequest accountStatusRequest;
   GroupLobbyWarning groupLobbyWarning;
   private ClientStatusRequestMessage clientStatusRequest;
   DisconnectMessage disconnectMessage;
   private UdpClient udpClient;
   /**
    * Passed to udpClient.connect to decode incoming packets; built as MessageDecoder(100).
    */
   private PacketHandler packetHandler;

   /**
    * Receives every incoming friend chat message.
    */
   private StringValidator chatHandler;
   /**
    * Handed to each new GameClient2 when the session is replaced.
    */
   private GameCallback context;

   /**
    * Reports the transport's own state, which can differ from connectionState, e.g. while a join
    * is still pending.
    */
   public zenvivo.nebulous.lobby.ConnectionState getRoomInfo() {
      return this.udpClient.getConnectionState();
   }

   public void addListener(ConnectionListener2 listener) {
      this.listeners.add(listener);
   }

   public void removeListener(ConnectionListener2 listener) {
      this.listeners.remove(listener);
   }

   public void addLobbyListener(ConnectionListener listener) {
      this.lobbyListeners.add(listener);
   }

   public void removeLobbyListener(ConnectionListener listener) {
      this.lobbyListeners.remove(listener);
   }

   /**
    * Drops back to CONNECTED_GAME from any joining or joined game or lobby state; other states are
    * left unchanged.
    */
   public void returnToLobbyIfIdle() {
      if (this.connectionState == ConnectionState.JOINED_GAME || this.connectionState == ConnectionState.JOINING_GAME || this.connectionState == ConnectionState.JOINING_LOBBY || this.connectionState == ConnectionState.JOINED_LOBBY) {
         this.setState(ConnectionState.CONNECTED_GAME);
      }

   }

   public JoinResultCode getLastResult() {
      return this.lastResult;
   }

   public void setLastResult(JoinResultCode result) {
      this.lastResult = result;
   }

   /**
    * Watchdog loop, ticking about every 100 ms. In multiplayer it applies the timeouts; otherwise
    * it reports the living player's score.
    */
   @Override
   public void run() {
      // Starts the 7 s silence window now; the field is 0 after construction, which would
      // otherwise trip the timeout on the first tick.
      this.lastReceivedMillis = System.currentTimeMillis();

      // An interrupt during the sleep below is swallowed, which clears the flag, so exit then
      // relies on stopRequested, which setState sets before interrupting.
      while(!this.stopRequested && !Thread.interrupted()) {
         long now = System.currentTimeMillis();
         // A joined player with no cells and a zero respawn timer is treated as finished and sent
         // back to CONNECTED_GAME. onJoinResult sets the timer to -1 for a fresh join, so a new
         // player is not bounced before cells appear.
         if (this.connectionState == ConnectionState.JOINED_GAME && this.session.localPlayer.cellCount == 0 && this.session.respawnTimer == 0.0F) {
            this.returnToLobbyIfIdle();
         }

         if (this.playState == GameMode2.MULTI) {
            // With GameRandom.verbose on, about 5% of ticks in CONNECTED_GAME enter a public game.
            // nextInt() % 3 can be negative, e.g. -7 % 3 = -1, and negatives fall to the last
            // branch, so accountId 4 is chosen more often than 2 or 6.
            if (GameRandom.verbose && GameRandom.random.nextFloat() < 0.05F && this.connectionState == ConnectionState.CONNECTED_GAME) {
               LobbyEntry entry = new LobbyEntry();
               int choice = GameRandom.random.nextInt() % 3;
               if (choice == 0) {
                  entry.accountId = 2;
               } else if (choice == 1) {
                  entry.accountId = 6;
               } else {
                  entry.accountId = 4;
               }

               entry.privacy = Visibility.PUBLIC;
               this.enterGame(entry);
            }

            // Only onGameUpdate, onLobbyListResult and onGroupLobbyUpdate refresh
            // lastReceivedMillis; more than 7000 ms without one drops the transport.
            if (now - this.lastReceivedMillis > 7000L) {
               this.udpClient.disconnect();
            }

            // Mirrors a transport drop into this state machine; setState(DISCONNECTED) also stops
            // this thread and the session.
            if (this.udpClient.getConnectionState() == zenvivo.nebulous.lobby.ConnectionState.DISCONNECTED && this.connectionState != ConnectionState.DISCONNECTED) {
               this.setState(ConnectionState.DISCONNECTED);
            }

            // After 1200 ticks without a reset, i.e. 120000, the transport is dropped and the
            // counter cleared.
            this.idleMillis += 100L;
            if (this.idleMillis >= 120000L && this.playState == GameMode2.MULTI) {
               this.udpClient.disconnect();
               this.idleMillis = 0L;
            }

            // Only states missing from this list, such as CONNECTED_GAME and CONNECTED_LOBBIES,
            // let idle time build up, and then only while prevX is 0, which setState resets on
            // every change.
            if (this.connectionState == ConnectionState.CONNECTING_GAME || this.connectionState == ConnectionState.CONNECTING_LOBBIES || this.connectionState == ConnectionState.JOINING_GAME || this.connectionState == ConnectionState.ENTERING_GAME || this.connectionState == ConnectionState.JOINED_GAME || this.connectionState == ConnectionState.JOINING_LOBBY || this.connectionState == ConnectionState.JOINED_LOBBY || this.session.localPlayer.prevX != 0.0F) {
               this.idleMillis = 0L;
            }

            // A join is abandoned on the first tick where the wait exceeds 3000, i.e. the 31st
            // tick (3100), falling back to the matching connected state.
            if (this.connectionState == ConnectionState.JOINING_GAME || this.connectionState == ConnectionState.JOINING_LOBBY) {
               this.joinWaitMillis += 100L;
               if (this.joinWaitMillis > 3000L) {
                  this.setState(this.connectionState == ConnectionState.JOINING_GAME ? ConnectionState.CONNECTED_GAME : ConnectionState.CONNECTED_LOBBIES);
               }
            } else {
               this.joinWaitMillis = 0L;
            }

            // Same pattern with a 5000 limit: the 51st tick in ENTERING_GAME returns to
            // CONNECTED_GAME.
            if (this.connectionState == ConnectionState.ENTERING_GAME) {
               this.enterWaitMillis += 100L;
               if (this.enterWaitMillis > 5000L) {
                  this.setState(ConnectionState.CONNECTED_GAME);
               }
            } else {
               this.enterWaitMillis = 0L;
            }
         } else if (this.session.localPlayer.cellCount > 0) {
            this.statsReporter.submit(this.startTime, this.session.localPlayer.name, this.session.localPlayer.bestScore());
         }

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }
      }

   }

   /**
    * Pauses the current session and sets pinging; resumeKeepAlive undoes both.
    */
   public void pauseKeepAlive() {
      this.pinging = true;
      this.session.pause();
   }

   public void resumeKeepAlive() {
      this.pinging = false;
      this.session.resume();
   }

   /**
    * Maps transport states to client states. CONNECTED only advances from the matching
    * CONNECTING_* state and is ignored otherwise, e.g. when already in CONNECTED_GAME.
    */
   @Override
   public void onStateChanged(zenvivo.nebulous.lobby.ConnectionState state) {
      if (state == zenvivo.nebulous.lobby.ConnectionState.DISCONNECTED) {
         this.setState(ConnectionState.DISCONNECTED);
      } else if (state == zenvivo.nebulous.lobby.ConnectionState.CONNECTING) {
         this.setState(this.gameMode == QueueMode.PLAY ? ConnectionState.CONNECTING_GAME : ConnectionState.CONNECTING_LOBBIES);
      } else if (state == zenvivo.nebulous.lobby.ConnectionState.CONNECTED) {
         if (this.connectionState == ConnectionState.CONNECTING_GAME) {
            this.setState(ConnectionState.CONNECTED_GAME);
         } else if (this.connectionState == ConnectionState.CONNECTING_LOBBIES) {
            this.setState(ConnectionState.CONNECTED_LOBBIES);
         }
      }

   }

   public ConnectionState getConnectionState() {
      return this.connectionState;
   }

   /**
    * Single entry point for state changes. DISCONNECTED always stops the watchdog and session,
    * even when already disconnected. Listener callbacks run on the caller's thread while this lock
    * is held, so they must not wait on another thread that calls setState.
    */
   public synchronized void setState(ConnectionState state) {
      // Every state change counts as activity for the idle timeout.
      this.idleMillis = 0L;
      if (state == ConnectionState.DISCONNECTED) {
         if (this.thread != null) {
            this.stopRequested = true;
            this.thread.interrupt();
            this.thread = null;
         }

         this.session.stop(true);
      }

      if (this.connectionState != state) {
         // The watchdog starts only for connected, joining or joined states. ENTERING_GAME relies
         // on a thread already running from CONNECTED_GAME for its 5 s timeout.
         if ((state == ConnectionState.CONNECTED_GAME || state == ConnectionState.CONNECTED_LOBBIES || state == ConnectionState.JOINING_GAME || state == ConnectionState.JOINED_GAME || state == ConnectionState.JOINING_LOBBY || state == ConnectionState.JOINED_LOBBY) && this.thread == null) {
            this.stopRequested = false;
            this.thread = new Thread(this);
            this.thread.start();
         }

         // Clears movement so a position from before the change is not taken as activity by the
         // idle check.
         this.session.localPlayer.prevX = 0.0F;
         this.connectionState = state;
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            ConnectionListener2 stateListener = (ConnectionListener2)iterator.next();
            stateListener.onStateChanged(state);
         }
      }

   }

   /**
    * Posts a SplitMessage built from the team id and the local player's moveX, but only when the
    * session is alive and the player can split; otherwise it only resets the idle counter.
    */
   public void requestPing() {
      this.idleMillis = 0L;
      if (this.session.alive && this.session.localPlayer.canSplit()) {
         SplitMessage splitMessage = new SplitMessage();
         splitMessage.target = this.session;
         splitMessage.toBytes(this.session.getTeamId(), this.session.localPlayer.moveX);
         this.session.post(splitMessage);
      }

   }

   /**
    * Posts an EjectMessage for the team id when the session is alive and the local player has a
    * big cell.
    */
   public void requestStatus() {
      this.idleMillis = 0L;
      if (this.session.alive && this.session.localPlayer.hasBigCell()) {
         EjectMessage ejectMessage = new EjectMessage();
         ejectMessage.payload = this.session;
         ejectMessage.toBytes(this.session.getTeamId());
         this.session.post(ejectMessage);
      }

   }

   public void requestLobbyList(int start, int count, AccessScope scope) {
      this.idleMillis = 0L;
      // start and count are narrowed to short, so values above 32767 wrap, e.g. 40000 becomes
      // -25536.
      this.sender.handleBytes(this.lobbyListRequest.toBytes(this.session.getTeamId(), (short)start, (short)count, scope));
   }

   public void requestAccountStatus(List accountIds) {
      // Sent in any state and does not reset the idle counter, unlike most requests.
      this.sender.handleBytes(this.accountStatusRequest.encode(this.session.getTeamId(), accountIds));
   }

   public void sendClientStatusRequest(Presence presence) {
      this.sender.handleBytes(this.clientStatusRequest.encode(this.session.getTeamId(), presence));
   }

   public void setListener(GameListener listener) {
      this.listener = listener;
   }

   public void sendClanChat(String message) {
      this.idleMillis = 0L;
      // Text longer than 100 characters is cut to its first 99, e.g. 150 characters become 99;
      // exactly 100 is sent whole.
      String text = message.length() > 100 ? message.substring(0, 99) : message;
      this.sender.handleBytes(this.clanChat.toBytes(this.session.getTeamId(), text));
   }

   public void sendGroupLobbyChat(String message) {
      this.idleMillis = 0L;
      // Same limits as clan chat: more than 100 characters are cut to 99.
      String text = message.length() > 100 ? message.substring(0, 99) : message;
      this.sender.handleBytes(this.groupLobbyChat.encode(this.session.getTeamId(), text));
   }

   public void sendFriendChat(int targetId, int channel, String message) {
      this.idleMillis = 0L;
      // Friend chat allows more: text over 200 characters is cut to its first 199.
      String text = message.length() > 200 ? message.substring(0, 199) : message;
      this.sender.handleBytes(this.friendChat.encode(this.session.getTeamId(), targetId, channel, text));
   }

   public void requestOnlineStatus() {
      // Sends a group-lobby start message carrying only the team id, with no state check.
      this.sender.handleBytes(this.groupLobbyStart.encode(this.session.getTeamId()));
   }

   public void leaveLobby() {
      this.idleMillis = 0L;
      // Only acts inside a lobby and falls back to CONNECTED_LOBBIES right away, without waiting
      // for a reply.
      if (this.connectionState == ConnectionState.JOINING_LOBBY || this.connectionState == ConnectionState.JOINED_LOBBY) {
         this.sender.handleBytes(this.lobbyLeave.toBytes(this.session.getTeamId()));
         this.setState(ConnectionState.CONNECTED_LOBBIES);
      }

   }

   /**
    * Returns the local player of whichever session is current; it changes whenever the session is
    * replaced.
    */
   public Player getSession() {
      return this.session.localPlayer;
   }

   public void connect(String host, int port, GameMode mode, QueueMode queueMode, int maxPlayers, String name, String accessToken, Presence presence) {
      // Uses roomId -1.
      this.connect(host, port, mode, queueMode, maxPlayers, -1, name, accessToken, presence);
   }

   /**
    * Switches to multiplayer and builds a fresh session with team and player ids 0 before the
    * transport connects, so early packets reach the new session. SURVIVAL and SOCCER get a SMALL
    * map, all other modes NORMAL. Transport state changes come back through onStateChanged.
    */
   public void connect(String host, int port, GameMode mode, QueueMode queueMode, int maxPlayers, int roomId, String name, String accessToken, Presence presence) {
      this.idleMillis = 0L;
      this.gameMode = queueMode;
      this.sender = this.udpClient;
      this.playState = GameMode2.MULTI;
      this.session.stop(true);
      this.session = new GameClient2(this.context, this.sender, mode, maxPlayers, Visibility.PUBLIC, 0, 0, mode != GameMode.SURVIVAL && mode != GameMode.SOCCER ? MapSize.NORMAL : MapSize.SMALL);
      this.session.start();
      this.udpClient.connect(host, port, this.packetHandler, this, this, "1.2.0.1", mode.ordinal(), queueMode.ordinal(), roomId, name, accessToken, presence);
   }

   public void enterGame(LobbyEntry lobbyEntry) {
      this.enterGameInternal("", -1, lobbyEntry);
   }

   public void enterGame(LobbyEntry lobbyEntry, String room) {
      this.enterGameInternal(room, -1, lobbyEntry);
   }

   /**
    * With no lobby entry the session becomes PRIVATE and the request carries account id -1.
    */
   public void enterGame(String room) {
      this.enterGameInternal(room, -1, (LobbyEntry)null);
   }

   /**
    * Ignored while disconnected or still connecting. Every caller shown passes roomId -1.
    */
   private void enterGameInternal(String room, int roomId, LobbyEntry lobbyEntry) {
      this.idleMillis = 0L;
      if (this.connectionState != ConnectionState.DISCONNECTED && this.connectionState != ConnectionState.CONNECTING_LOBBIES && this.connectionState != ConnectionState.CONNECTING_GAME) {
         this.roomName = room;
         if (lobbyEntry == null) {
            this.session.config = Visibility.PRIVATE;
         } else {
            this.session.config = lobbyEntry.privacy;
         }

         if (this.getConnectionState() == ConnectionState.CONNECTED_GAME) {
            this.wasInGame = true;
         } else {
            this.wasInGame = false;
         }

         this.playState = GameMode2.MULTI;
         // ENTERING_GAME is set before sending so the watchdog's 5 s timeout and onEnterGameResult
         // see the pending enter.
         this.setState(ConnectionState.ENTERING_GAME);
         this.sender.handleBytes(this.enterGameRequest.toBytes(this.session.getTeamId(), roomId, room, lobbyEntry == null ? -1 : lobbyEntry.accountId));
      }

   }

   public void sendGroupLobbyWarning(int lobbyId, AccessScope scope) {
      // Only sent from CONNECTED_GAME or CONNECTED_LOBBIES; the idle reset happens only when it is
      // sent.
      if (this.connectionState == ConnectionState.CONNECTED_GAME || this.connectionState == ConnectionState.CONNECTED_LOBBIES) {
         this.idleMillis = 0L;
         this.sender.handleBytes(this.groupLobbyWarning.encode(this.session.getTeamId(), lobbyId, scope));
      }

   }

   /**
    * Plays against a local PacketListener. The new session uses Integer.MIN_VALUE for both ids,
    * and handcrafted ConnectRequest and PlayerStats messages go straight to handleMessage instead
    * of as bytes. Ending in CONNECTED_GAME starts the watchdog, which then reports scores because
    * playState is SINGLE.
    */
   public void startSinglePlayer(GameMode mode, PacketListener localSender, long startTime, int maxPlayers, String room, GameOptions options, MapSize mapSize) {
      this.idleMillis = 0L;
      this.gameMode = QueueMode.PLAY;
      this.startTime = startTime;
      this.sender = localSender;
      this.playState = GameMode2.SINGLE;
      this.session.stop(true);
      // The session must exist before the messages below, which read its team and player ids.
      this.session = new GameClient2(this.context, localSender, mode, maxPlayers, Visibility.PUBLIC, -2147483648, -2147483648, mapSize);
      this.session.start();
      this.roomName = room;
      ConnectRequestMessage connectRequestMessage = new ConnectRequestMessage();
      connectRequestMessage.length = this.session.getTeamId();
      connectRequestMessage.sessionId = this.session.getPlayerId();
      connectRequestMessage.extra = new SpawnInfo(this.session.getTeamId(), this.session.getPlayerId(), 0, this.session.localPlayer.name, mode, Visibility.PUBLIC, Presence.ONLINE);
      localSender.handleMessage(connectRequestMessage);
      PlayerStatsMessage playerStatsMessage = new PlayerStatsMessage();
      playerStatsMessage.banned = true;
      playerStatsMessage.premium = false;
      playerStatsMessage.length = this.session.getTeamId();
      playerStatsMessage.team = new GameOptions(options);
      playerStatsMessage.name = "";
      playerStatsMessage.stats = ClanRank.INVALID;
      localSender.handleMessage(playerStatsMessage);
      this.setState(ConnectionState.CONNECTED_GAME);
   }

   public void joinGame(String name, Skin skin, String password) {
      this.idleMillis = 0L;
      // Allowed from CONNECTED_GAME or while already joining or joined, so rejoining after death
      // works. It resets the player's stats and bumps startTime so later score submissions carry a
      // new value.
      if (this.connectionState == ConnectionState.CONNECTED_GAME || this.connectionState == ConnectionState.JOINING_GAME || this.connectionState == ConnectionState.JOINED_GAME) {
         this.session.localPlayer.stats.reset(this.session.localPlayer.teamId, this.session.gameMode, this.session.config, this.session.localPlayer.name);
         ++this.startTime;
         this.setState(ConnectionState.JOINING_GAME);
         this.sender.handleBytes(this.joinRequest.encode(this.session.getTeamId(), name, (short)skin.ordinal(), password));
      }

   }

   public void sendInvalidateCode(int code) {
      // Sent only from connected game or lobby states or while joining or joined in a game.
      if (this.connectionState == ConnectionState.CONNECTED_GAME || this.connectionState == ConnectionState.JOINING_GAME || this.connectionState == ConnectionState.JOINED_GAME || this.connectionState == ConnectionState.CONNECTED_LOBBIES) {
         this.sender.handleBytes(this.invalidateClient.encodeCode(this.session.getTeamId(), code));
      }

   }

   public void sendInvalidateText(String text) {
      if (this.connectionState == ConnectionState.CONNECTED_GAME || this.connectionState == ConnectionState.JOINING_GAME || this.connectionState == ConnectionState.JOINED_GAME || this.connectionState == ConnectionState.CONNECTED_LOBBIES) {
         this.sender.handleBytes(this.invalidateClient.encodeText(this.session.getTeamId(), text));
      }

   }

   /**
    * The scope decides privacy and limit: PRIVATE_GAME gives a private lobby with maxPlayers; CHAT
    * gives public with maxPlayers; any other scope gives public with
    * AbstractGameServer.getScoreLimit(mode). isPrivate is sent as given and does not affect the
    * session.
    */
   public void createGroupLobby(String name, boolean isPrivate, int maxPlayers, int minPlayers, String alias, GameMode mode, Difficulty difficulty, AccessScope scope, String tag, MapSize mapSize, float rate, short worldSize, short duration) {
      this.idleMillis = 0L;
      if (this.connectionState == ConnectionState.CONNECTED_LOBBIES || this.connectionState == ConnectionState.JOINING_LOBBY || this.connectionState == ConnectionState.JOINED_LOBBY) {
         Visibility privacy;
         int playerLimit;
         if (scope == AccessScope.PRIVATE_GAME) {
            privacy = Visibility.PRIVATE;
            playerLimit = maxPlayers;
         } else {
            privacy = Visibility.PUBLIC;
            if (scope == AccessScope.CHAT) {
               playerLimit = maxPlayers;
            } else {
               playerLimit = AbstractGameServer.getScoreLimit(mode);
            }
         }

         // The ids are read before stop so the replacement session keeps the same identity.
         int teamId = this.session.getTeamId();
         int sessionPlayerId = this.session.getPlayerId();
         this.session.stop(true);
         this.session = new GameClient2(this.context, this.sender, mode, playerLimit, privacy, teamId, sessionPlayerId, mapSize);
         this.session.start();
         this.roomName = name;
         this.roomTag = tag;
         this.setState(ConnectionState.JOINING_LOBBY);
         this.sender.handleBytes(this.groupLobbyCreate.encode(this.session.getTeamId(), name, isPrivate, playerLimit, minPlayers, alias, mode, mapSize, difficulty, scope, rate, worldSize, duration));
      }

   }

   public void joinLobby(String name, String alias, String tag) {
      this.idleMillis = 0L;
      // Names longer than 16 characters are dropped silently, with no state change.
      if ((this.connectionState == ConnectionState.CONNECTED_LOBBIES || this.connectionState == ConnectionState.JOINING_LOBBY || this.connectionState == ConnectionState.JOINED_LOBBY) && name.length() <= 16 && alias.length() >= 0) {
         this.roomName = name;
         this.roomTag = tag;
         this.setState(ConnectionState.JOINING_LOBBY);
         this.sender.handleBytes(this.lobbyJoinRequest.toBytes(this.session.getTeamId(), name, alias));
      }

   }

   public void disconnect() {
      this.leaveGameInternal();
   }

   /**
    * Stops the session first. Multiplayer sends a DisconnectMessage and then drops the transport,
    * whose DISCONNECTED callback drives setState; single-player sets DISCONNECTED directly.
    */
   private void leaveGameInternal() {
      this.session.stop(true);
      if (this.playState == GameMode2.MULTI) {
         this.udpClient.handleBytes(this.disconnectMessage.toBytes(this.session.getPlayerId(), this.session.getTeamId()));
         this.udpClient.disconnect();
      } else {
         this.setState(ConnectionState.DISCONNECTED);
      }

      this.playState = GameMode2.NOT_PLAYING;
   }

   @Override
   public void onDisconnect(DisconnectMessage message) {
      if (message.length != this.session.getTeamId()) {
         AsyncLogger.log(Level.INFO, String.format("Ignoring %s message for player %d.", message.type.toString(), message.length));
      } else {
         this.leaveGameInternal();
      }

   }

   @Override
   public void onConnectResult(ConnectResultMessage message) {
      // Only successful connect results reach the session; failures are dropped here.
      if (message.result == ConnectResult.SUCCESS) {
         this.session.post(message);
      }

   }

   /**
    * Message types that a client should never receive are logged as warnings and dropped; the
    * other handlers with this body do the same.
    */
   @Override
   public void onConnectRequest(ConnectRequestMessage message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onKeepAlive(KeepAlive message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onGameUpdate(GameUpdateMessage message) {
      this.lastReceivedMillis = System.currentTimeMillis();
      if (this.connectionState == ConnectionState.CONNECTED_LOBBIES || this.connectionState == ConnectionState.JOINED_LOBBY || this.connectionState == ConnectionState.JOINING_LOBBY) {
         this.setState(ConnectionState.CONNECTED_GAME);
      }

      this.session.post(message);
   }

   @Override
   public void onControl(ControlMessage message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onSplit(SplitMessage message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onDotUpdate(DotUpdateMessage message) {
      this.session.post(message);
   }

   @Override
   public void onJoinRequest(JoinRequest message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onJoinResult(JoinResult message) {
      if (message.length != this.session.getPlayerId()) {
         this.session.post(message);
      } else {
         this.setLastResult(message.result);
         if (message.result == JoinResultCode.SUCCESS || this.session.alive) {
            if (!this.session.alive) {
               this.session.respawnTimer = -1.0F;
            }

            this.session.score = 0;
            this.setState(ConnectionState.JOINED_GAME);
         } else {
            this.setState(ConnectionState.CONNECTED_GAME);
         }

         this.session.post(message);
      }

   }

   @Override
   public void onPlayerNames(PlayerNamesMessage message) {
      this.session.post(message);
   }

   @Override
   public void onBlobUpdate(BlobUpdateMessage message) {
      this.session.post(message);
   }

   @Override
   public void onEnterGameRequest(EnterGameRequestMessage message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onEnterGameResult(EnterGameResultMessage message) {
      this.playState = GameMode2.MULTI;
      this.setLastResult(message.result);
      if (message.result == JoinResultCode.SUCCESS) {
         int teamId = this.session.getTeamId();
         int sessionPlayerId = this.session.getPlayerId();
         this.session.stop(true);
         this.session = new GameClient2(this.context, this.sender, message.mode, message.playerId, message.reason, teamId, sessionPlayerId, message.difficulty);
         this.session.start();
         this.setState(ConnectionState.CONNECTED_GAME);
         this.session.post(message);
      } else {
         this.setLastResult(message.result);
         if (this.wasInGame) {
            this.setState(ConnectionState.CONNECTED_GAME);
         } else {
            this.setState(ConnectionState.CONNECTED_LOBBIES);
         }
      }

   }

   @Override
   public void onGroupLobbyWarning(GroupLobbyWarning message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onAccountStatusRequest(AccountStatusRequest message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onAccountStatus(AccountStatusMessage response) {
      GameType[] types = new GameType[response.count];
      Visibility[] privacies = new Visibility[response.count];
      boolean[] flags = new boolean[response.count];

      for(int index = 0; index < response.count; ++index) {
         try {
            // the two high bits carry privacy and a flag, the rest is the game type index
            privacies[index] = (response.flags[index] & 128) == 128 ? Visibility.PRIVATE : Visibility.PUBLIC;
            flags[index] = (response.flags[index] & 64) == 64;
            // The (byte) cast keeps the low eight bits, e.g. 0xC3 gives PRIVATE, flag true and
            // GameType.ALL[3].
            types[index] = GameType.ALL[(byte)(response.flags[index] & ~0xc0)];
         } catch (Exception e) {
            AsyncLogger.log(Level.SEVERE, "Exception occurred handling OnAccountStatusResultMessage");
            privacies[index] = Visibility.PUBLIC;
            flags[index] = false;
            types[index] = GameType.UNKNOWN;
         }
      }

      // The listener is read once into a local so a concurrent setListener cannot change it
      // between the null check and the call.
      GameListener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onCellsUpdate(response.ids, types, privacies, flags);
      }

   }

   @Override
   public void onFriendChat(FriendChatMessage message) {
      // Friend chat goes only to chatHandler, not to the GameListener.
      this.chatHandler.validate(message.senderId, message.channel, message.text);
   }

   @Override
   public void onClientStatusRequest(ClientStatusRequestMessage message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onInvalidateClient(InvalidateClient message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onEject(EjectMessage message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onTopScores(TopScoresMessage message) {
      if (this.session.gameMode == message.mode && this.session.config == message.visibility && this.session.maxPlayers == message.playerCount && this.session.mapSize == message.mapSize) {
         this.session.post(message);
      } else {
         int teamId = this.session.getTeamId();
         int sessionPlayerId = this.session.getPlayerId();
         this.session.stop(true);
         Pickup[] previousObjects = this.session.objects;
         Player[] previousPlayers = this.session.players;
         this.session = new GameClient2(this.context, this.sender, message.mode, message.playerCount, message.visibility, teamId, sessionPlayerId, message.mapSize);
         // Restoring the arrays and starting happen under stateLock, so code taking that lock sees
         // the restored arrays.
         this.session.stateLock.lock();

         try {
            this.session.objects = previousObjects;

            for(int index = 0; index < Math.min(this.session.players.length, previousPlayers.length); ++index) {
               this.session.players[index] = previousPlayers[index];
            }

            this.session.start();
         } finally {
            this.session.stateLock.unlock();
         }

         ConnectResultMessage connectResultMessage = new ConnectResultMessage();
         connectResultMessage.sessionId = teamId;
         connectResultMessage.length = sessionPlayerId;
         connectResultMessage.result = ConnectResult.SUCCESS;
         connectResultMessage.code = -1;
         this.session.post(connectResultMessage);
      }

      this.session.post(message);
   }

   @Override
   public void onShutdownWarning(ShutdownWarningMessage message) {
      this.playerId = message.secondsLeft;
   }

   @Override
   public void onLobbyListRequest(LobbyListRequest message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onLobbyListResult(LobbyListResult list) {
      // Lobby list replies also count as server traffic for the 7 s silence timeout.
      this.lastReceivedMillis = System.currentTimeMillis();
      GameListener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onLobbyList(list.games);
      }

   }

   @Override
   public void onGroupLobbyChat(GroupLobbyChatMessage message) {
      GameListener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onMessage(message.length, message.senderName, message.text);
      }

      Iterator iterator = this.lobbyListeners.iterator();

      while(iterator.hasNext()) {
         ConnectionListener chatListener = (ConnectionListener)iterator.next();
         chatListener.onEvent(message.length, message.senderName, message.text, GroupType.PUBLIC, ClanRank.INVALID);
      }

   }

   @Override
   public void onClanChat(ClanChatMessage message) {
      GameListener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onMessage(message.length, message.name, message.message);
      }

      Iterator iterator = this.lobbyListeners.iterator();

      while(iterator.hasNext()) {
         ConnectionListener chatListener = (ConnectionListener)iterator.next();
         chatListener.onEvent(message.length, message.name, message.message, GroupType.CLAN, message.status);
      }

   }

   @Override
   public void onGroupLobbyStart(GroupLobbyStartMessage message) {
      GameListener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onGroupLobbyStarted();
      }

   }

   @Override
   public void onGroupLobbyCreate(GroupLobbyCreateMessage message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onLobbyCreateResponse(LobbyCreateResponse response) {
      this.setLastResult(response.getResult());
      if (response.status == NameStatus.SUCCESS) {
         this.setState(ConnectionState.JOINED_LOBBY);
      } else {
         this.setState(ConnectionState.CONNECTED_LOBBIES);
      }

   }

   @Override
   public void onLobbyJoinRequest(LobbyJoinRequest message) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + message.getClass().getName());
   }

   @Override
   public void onLobbyJoinResult(LobbyJoinResult result) {
      this.setLastResult(result.result);
      if (result.result == JoinResultCode.SUCCESS) {
         int teamId = this.session.getTeamId();
         int sessionPlayerId = this.session.getPlayerId();
         this.session.stop(true);
         this.session = new GameClient2(this.context, this.sender, result.mode2, result.id2, result.type2 == AccessScope.PRIVATE_GAME ? Visibility.PRIVATE : Visibility.PUBLIC, teamId, sessionPlayerId, result.category);
         this.session.start();
         this.setState(ConnectionState.JOINED_LOBBY);
      } else {
         this.setState(ConnectionState.CONNECTED_LOBBIES);
      }

   }

   @Override
   public void onGroupLobbyUpdate(GroupLobbyUpdate message) {
      this.lastReceivedMillis = System.currentTimeMillis();
      GameListener currentListener = this.listener;
      if (currentListener != null) {
         currentListener.onScoreboard(message.entries, message.time);
      }

   }

   @Override
   public void onLobbyLeaveRequest(LobbyLeaveRequest request) {
      AsyncLogger.log(Level.WARNING, "Received unexpected message on client: " + request.getClass().getName());
   }

   public GameMode2 getPlayState() {
      return this.playState;
   }

   public void resetIdle() {
      this.idleMillis = 0L;
   }

   /**
    * Builds a default FFA, 24-player public session so methods that use session work before
    * connect. The watchdog is not started here; the first qualifying setState starts it.
    */
   public GameClient(ConnectionListener2 listener, GameCallback ctx, StringValidator handler) {
      this.thread = null;
      this.connectionState = ConnectionState.DISCONNECTED;
      this.lastResult = JoinResultCode.SUCCESS;
      // Concurrent queues let listeners be added or removed while setState or chat handlers
      // iterate them.
      this.listeners = new ConcurrentLinkedQueue();
      this.lobbyListeners = new ConcurrentLinkedQueue();
      this.lastReceivedMillis = 0L;
      this.stopRequested = false;
      this.joinWaitMillis = 0L;
      this.enterWaitMillis = 0L;
      this.gameMode = QueueMode.PLAY;
      this.playState = GameMode2.NOT_PLAYING;
      this.wasInGame = false;
      this.playerId = -1;
      this.pinging = false;
      this.idleMillis = 0L;
      this.roomName = "";
      this.roomTag = "";
      this.joinRequest = new JoinRequest();
      this.invalidateClient = new InvalidateClient();
      this.lobbyListRequest = new LobbyListRequest();
      this.groupLobbyCreate = new GroupLobbyCreateMessage();
      this.lobbyJoinRequest = new LobbyJoinRequest();
      this.groupLobbyChat = new GroupLobbyChatMessage();
      this.clanChat = new ClanChatMessage();
      this.friendChat = new FriendChatMessage();
      this.groupLobbyStart = new GroupLobbyStartMessage();
      this.lobbyLeave = new LobbyLeaveRequest();
      this.enterGameRequest = new EnterGameRequestMessage();
      this.accountStatusRequest = new AccountStatusRequest();
      this.groupLobbyWarning = new GroupLobbyWarning();
      this.clientStatusRequest = new ClientStatusRequestMessage();
      this.disconnectMessage = new DisconnectMessage();
      // The UDP client receives this client as its owner; it becomes the default sender too.
      this.udpClient = new UdpClient(this);
      this.packetHandler = new MessageDecoder(100);
      this.sender = this.udpClient;
      this.session = new GameClient2(ctx, this.udpClient, GameMode.FFA, 24, Visibility.PUBLIC, 0, 0, MapSize.NORMAL);
      this.chatHandler = handler;
      this.context = ctx;
      // Registered last, after listeners has been created.
      this.addListener(listener);
   }
}
