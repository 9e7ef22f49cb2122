/*
 * Runs the game's single screen. onCreate builds the account, billing, ad, stats and game-client
 * objects, then a background thread polls the client session every 250 ms and hands formatted
 * score, timer, XP and quest text to the UI thread. Screen changes, connection-state changes,
 * toasts and status updates from other threads are posted with runOnUiThread as small task
 * objects. The game client and its session live in Settings.instance, which the fragments share.
 * onPause may keep the session alive behind a Timer for a while, and onResume either cancels that
 * timer or rebuilds the client, while client callbacks feed XP, achievements, quests, stats and
 * chat messages back into Settings and the local stores.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;

import lib.util.xml.storage.XmlStorage;
import lib.engine.core.display.DisplayUnits;
import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.Broadcaster;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.ConnectionListener;
import zenvivo.nebulous.game.ConnectionListener2;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.GameCallback;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameEntry;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.GameClient2;
import zenvivo.nebulous.game.Goal;
import zenvivo.nebulous.game.GroupType;
import zenvivo.nebulous.game.Player;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.StringValidator;
import zenvivo.nebulous.game.Visibility;
import zenvivo.nebulous.game.model.AccessScope;
import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.entity.message.Message;
import zenvivo.nebulous.entity.message.MessageType;
import zenvivo.nebulous.entity.message.XpGainedMessage;
import zenvivo.nebulous.entity.message.XpSetMessage;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.sound.SoundManager;
import zenvivo.nebulous.classic.controls.ButtonPlacement;
import zenvivo.nebulous.classic.controls.ControlMode;
import zenvivo.nebulous.classic.controls.VirtualJoystick;
import zenvivo.nebulous.classic.stats.AchievementStore;
import zenvivo.nebulous.classic.stats.DatabaseBackup;
import zenvivo.nebulous.classic.stats.StatsDatabase;
import zenvivo.nebulous.classic.model.AccountManager;
import zenvivo.nebulous.classic.model.AdManager;
import zenvivo.nebulous.classic.model.BillingManager;
import zenvivo.nebulous.classic.model.GameModeText;
import zenvivo.nebulous.classic.model.LoginProvider;
import zenvivo.nebulous.classic.views.GameView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * Main activity for the application.
 */
public class MainActivity extends Activity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, Runnable,
        ClickableFragment, GameCallback, ConnectionListener, ConnectionListener2, StringValidator {
    /**
     * Shared placeholder that validator holds until another validator is assigned to it.
     */
    public static final StringValidator NO_OP_LISTENER = new NoOpCallback();
    /**
     * Created first in onCreate; sign-in, sign-out, naming, stats requests and the chat recipient
     * check in validate all go through it.
     */
    public AccountManager accountManager;
    @InjectView(R.id.gvMain)
    GameView gvMain;
    /**
     * Rebuilt in initGameClient around the current client, so touch and tilt input always reach
     * the client that exists after the last rebuild.
     */
    public VirtualJoystick joystick;
    @InjectView(R.id.llStatus)
    LinearLayout llStatus;
    @InjectView(R.id.tvStatus)
    TextView tvStatus;
    @InjectView(R.id.tvPlayerScore)
    TextView tvPlayerScore;
    @InjectView(R.id.tvTime)
    TextView tvTime;
    @InjectView(R.id.tvQuestProgress)
    TextView tvQuestProgress;
    @InjectView(R.id.rlXP)
    RelativeLayout rlXP;
    @InjectView(R.id.tvXP)
    TextView tvXP;
    @InjectView(R.id.pbXP)
    ProgressBar pbXP;
    @InjectView(R.id.bAccount)
    Button bAccount;
    @InjectView(R.id.bRemoveAds)
    ImageButton bRemoveAds;
    @InjectView(R.id.ibMessages)
    ImageButton ibMessages;
    @InjectView(R.id.rlChat)
    RelativeLayout rlChat;
    @InjectView(R.id.rlCButton)
    RelativeLayout rlCButton;
    @InjectView(R.id.ivNotification)
    ImageView ivNotification;
    @InjectView(R.id.lvFB)
    LikeView lvFB;
    /**
     * Both stores stay null if their construction throws in onCreate; onJoined and onListResult
     * check for null, and onDestroy closes them inside a try that logs any failure.
     */
    public AchievementStore achievementStore;
    public StatsDatabase statsDatabase;
    /**
     * Found by id in onCreate and shown or hidden with fragment transactions, with chatOpen
     * recording which state it is in.
     */
    GameChatFragment gameChatFragment;
    AdManager adManager;
    /**
     * Set by onPause when the session is kept alive behind pauseTimer; onResume reads both to
     * choose between cancelling the timer and rebuilding the client, then clears the flag.
     */
    volatile boolean timerArmed = false;
    volatile Timer pauseTimer = null;
    /**
     * How long onPause keeps the session before ResetStateTask fires: the short delay by default,
     * the medium one for the GOOGLE_VIDEO ad type, the long one while a purchase is pending or
     * changed is set.
     */
    private long shortDelayMillis = 15 * 1000;
    private long mediumDelayMillis = 25 * 1000;
    private long longDelayMillis = 60 * 1000;
    /**
     * Consulted by validate for each incoming chat message; a false result marks the sender's
     * channel unread and shows the notification icon.
     */
    public StringValidator validator = NO_OP_LISTENER;
    /**
     * Minutes unpadded and seconds as two digits, so 75 seconds formats as 1:15 and 45 seconds as
     * 0:45.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("m:ss");
    /**
     * Sounds are loaded in initGameClient and released in stopNetworkThread; muted while onPause
     * keeps the session in the background.
     */
    SoundManager soundManager = new SoundManager();
    boolean tutorialShown = false;
    boolean debugFlag = false;
    /**
     * Taken in onCreate; its rotation is passed with every accelerometer reading to the joystick.
     */
    Display display;
    /**
     * Receives every activity result at the end of onActivityResult.
     */
    CallbackManager callbackManager;
    private BillingManager billingManager;
    /**
     * run points selfPlayer at the polled slot of the local player, or at defaultPlayer when the
     * local player has no room, so the status code always has a Player to read.
     */
    Player selfPlayer = new Player(0, 0, 0, 0, "", 0, 0, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "");
    Player defaultPlayer = new Player(0, 0, 0, -1, "NULL", AbstractGameServer.NORMAL_SIZE / 2.0F, AbstractGameServer.NORMAL_SIZE / 2.0F, GameMode.FFA,
        Visibility.PUBLIC, Presence.ONLINE, "");
    /**
     * Snapshots that run copies from the session under its lock, so formatting happens after the
     * lock is released. players is reallocated when the session's maxPlayers differs; teamIds and
     * teamScores keep their 24 entries.
     */
    Player[] players = new Player[24];
    private int[] teamIds = new int[24];
    private int[] teamScores = new int[24];
    /**
     * Set by pauseGame and cleared by resumeGame. While it is set, onPause skips the keep-alive or
     * disconnect decision, and onResume resumes a kept single-player game instead of touching the
     * client.
     */
    private boolean gamePaused = false;
    /**
     * Set once single-player stats are saved in onJoined; stopNetworkThread backs up the databases
     * once and clears it, and onResume also clears it.
     */
    private boolean needsBackup = false;
    volatile boolean stopped = false;
    /**
     * True between onPause and onResume; hideSystemUi does nothing while it is set.
     */
    volatile boolean paused = false;
    GameMenuFragment gameMenuFragment = null;
    /**
     * Queues achievement and quest notices from the client callbacks; onCreate prepares its
     * inflater.
     */
    private NotificationQueue notificationQueue = new NotificationQueue(this);
    /**
     * True while gameChatFragment is shown; the messages button toggles it, and hideChat clears
     * it.
     */
    private boolean chatOpen = false;
    /**
     * Starts as INVALID and drives back navigation, chat placement and visibility, the remove-ads
     * and like buttons, and whether the polling loop builds status text.
     */
    Screen screen = Screen.INVALID;
    /**
     * Set while StateTransitionRunnable runs; a screen change asked for meanwhile is dropped.
     */
    volatile boolean transitioning = false;
    /**
     * Whether the status line shows the game-over or the idle warning text, so
     * StatusBarUpdateTask clears it once when the condition ends.
     */
    boolean gameOverShown = false;
    boolean idleWarningShown = false;
    /**
     * Blinks the notification icon when set; ConnectionStateRunnable stops it when a game starts.
     */
    android.graphics.drawable.AnimationDrawable notificationBlinker = null;
    /**
     * Ends the polling loop in run. initGameClient clears it before starting a new thread, and
     * stopNetworkThread sets it.
     */
    volatile boolean stopRequested = false;
    /**
     * The status-polling thread, replaced on each initGameClient after the old one is interrupted
     * and given up to 500 ms to end.
     */
    private Thread thread = null;

    {
        // The countdown is formatted from a number of seconds, not from a wall-clock time
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Every slot gets a blank player and team id -1, so the winner colouring in run falls back
        // to green before any real team id has been copied.
        for (int i = 0; i < players.length; ++i) {
            players[i] = new Player(0, 0, 0, 0, "", 0, 0, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "");
            teamIds[i] = -1;
            teamScores[i] = 0;
        }
    }

    /**
     * Used for immersive full-screen action
     */
    public void hideSystemUi() {
        // Below API 16, or while the activity is paused, this does nothing. The flags are OR-ed
        // into the current visibility so bits already set stay set, and any failure is ignored.
        if (Build.VERSION.SDK_INT >= 16 && !paused) {
            try {
                int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
                if (Build.VERSION.SDK_INT >= 19) {
                    uiOptions |= 0x00000200;
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    uiOptions |= 0x00000002;
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    uiOptions |= 0x00000004;
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    uiOptions |= 0x00001000;
                }
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Re-applies immersive full screen when the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * Order matters here: views are injected before any listener is set, and settings are loaded
     * before initGameClient reads values such as stickSize and stickMargin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = new AccountManager(this);
        // The SDK is initialised before setContentView inflates the layout that holds the
        // LikeView.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        // A failure leaves statsDatabase or achievementStore null and is only logged; loadSettings
        // below is still called with whatever was built.
        try {
            statsDatabase = new StatsDatabase(this);
            achievementStore = new AchievementStore(MainActivity.this);
        } catch (Exception e) {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
        Settings.loadSettings(this, statsDatabase, achievementStore, getPreferences(Context.MODE_PRIVATE));
        bAccount.setOnClickListener(this);
        bRemoveAds.setOnClickListener(this);
        ibMessages.setOnClickListener(this);
        gvMain.setOnTouchListener(this);
        lvFB.setObjectIdAndType("https://www.facebook.com/NebulousApp", LikeView.ObjectType.PAGE);
        lvFB.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        lvFB.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.TOP);
        // Shows the disconnected status until a connection-state change replaces it.
        setStatusText(getString(R.string.DISCONNECTED), View.VISIBLE);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // A new Broadcaster on each create; onResume adds the activity as a listener and onPause
        // removes it.
        Settings.instance.matchState = new Broadcaster();
        // Remove-ads stays hidden until updateRemoveAdsButton finds billing supported and the item
        // not owned.
        bRemoveAds.setVisibility(View.GONE);
        bAccount.setVisibility(View.VISIBLE);
        billingManager = new BillingManager(this);
        billingManager.connect();
        notificationQueue.initInflater();
        adManager = new AdManager(this);
        FragmentManager fragmentManager = getFragmentManager();
        gameChatFragment = (GameChatFragment) fragmentManager.findFragmentById(R.id.fGameChat);
        // chatOpen is forced true so that hideChat actually runs its hide transaction, and the
        // chat fragment starts hidden.
        chatOpen = true;
        hideChat();
        // Builds the client, joystick and polling thread, and requests the home screen.
        initGameClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null store left by a failed onCreate is caught and logged here, so billing and ads are
        // still released afterwards.
        try {
            statsDatabase.close();
            achievementStore.close();
        } catch (Exception e) {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
        billingManager.disconnect();
        adManager.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // An open chat takes the back press first. Otherwise each screen maps to the one it came
        // from, with several targets read from static fields the fragments set. Only HOME_MENU
        // leaves the activity, after clearing the fragment back stack.
        if (chatOpen) {
            hideChat();
        } else {
            switch (screen) {
                case GAME_MENU:
                    // Leaving a joined game asks for confirmation first; HomeMenuClickListener
                    // handles Yes, and No leaves the screen unchanged.
                    if (Settings.instance.client.getConnectionState() == ConnectionState.JOINED_GAME) {
                        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Warning))
                            .setMessage(getString(R.string.Are_You_Sure)).setPositiveButton(getString(R.string.Yes), new HomeMenuClickListener(this))
                            .setNegativeButton(getString(R.string.No), null).show();
                    } else {
                        setScreen(Screen.HOME_MENU);
                    }
                    break;
                case OPTIONS_MENU:
                    setScreen(Screen.GAME_MENU);
                    break;
                case PLAYERS_MENU:
                    setScreen(Screen.GAME_MENU);
                    break;
                case PLAYER_MENU:
                    setScreen(PlayerFragment.targetScreen);
                    break;
                case LEADER_BOARDS_MENU:
                    setScreen(Screen.GAME_MENU);
                    break;
                case ACCOUNT_MENU:
                    // While changed is set, back presses on the account screen are ignored.
                    if (!Settings.instance.changed) {
                        setScreen(AccountFragment.initialScreen);
                    }
                    break;
                case HOME_MENU:
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    super.onBackPressed();
                    break;
                case IN_GAME:
                    setScreen(Screen.GAME_MENU);
                    break;
                case IN_LOBBY:
                    setScreen(Screen.LOBBY_BROWSER_MENU);
                    break;
                case LOBBY_BROWSER_MENU:
                    setScreen(Screen.HOME_MENU);
                    break;
                case JOINING_GAME:
                    setScreen(Screen.GAME_MENU);
                    break;
                case JOINING_LOBBY:
                    setScreen(Screen.LOBBY_BROWSER_MENU);
                    break;
                case CONNECTING_GAME:
                    setScreen(Screen.HOME_MENU);
                    break;
                case CONNECTING_LOBBIES:
                    setScreen(Screen.HOME_MENU);
                    break;
                case VIEWING_STATS:
                    setScreen(StatisticsFragment.sharedInstance);
                    break;
                case VIEWING_ACHIEVEMENTS:
                    setScreen(AchievementFragment.currentScreen);
                    break;
                case SETTING_UP_SP:
                    setScreen(Screen.HOME_MENU);
                    break;
                case SETTING_UP_PRIV:
                case SETTING_UP_PUB:
                case SETTING_UP_CHAT:
                    setScreen(Screen.LOBBY_BROWSER_MENU);
                    break;
                case SELECTING_AVATAR:
                    setScreen(Screen.GAME_MENU);
                    break;
                case FRIEND_CHAT:
                    setScreen(FriendChatFragment.screen);
                    break;
                case MY_CLAN:
                    setScreen(Screen.ACCOUNT_MENU);
                    break;
                case PLAYER_CLAN:
                    setScreen(PlayerClanFragment.currentScreen);
                    break;
                case VIEWING_CREDITS:
                    setScreen(Screen.HOME_MENU);
                    break;
                default:
                    setScreen(Screen.HOME_MENU);
                    break;
            }
        }
    }

    private void initGameClient() {
        // A fresh client replaces any earlier one in the shared Settings, with this activity
        // passed for all three of its listener arguments.
        Settings.instance.client = new GameClient(this, this, this);
        // Sets backed by ConcurrentHashMap, so they can be read and changed from several threads
        // without external locking.
        Settings.instance.pendingIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
        Settings.instance.selectedIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
        Settings.instance.connectionStatus = AccessScope.PUBLIC_GAME;
        soundManager.loadSounds(this);
        // The joystick holds the new client, so it is rebuilt and resized from settings every time
        // the client is.
        joystick = new VirtualJoystick(Settings.instance.client, this, 0, 0);
        joystick.setInnerSizeLevel(Settings.instance.stickSize);
        joystick.setOuterSizeLevel(Settings.instance.stickMargin);
        gvMain.setGameController(joystick);
        // Setup the UI updating thread
        stopRequested = false;
        setScreen(Screen.HOME_MENU);
        // An earlier polling thread is interrupted and waited on for at most 500 ms; if it has not
        // ended by then, the reference is simply dropped before the new thread starts.
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Polls the game state every 250 ms and posts it to the status views.
     */
    @Override
    public void run() {
        // Stops on stopRequested, on an interrupt seen by the loop check, or on one that ends the
        // sleep.
        while (!stopRequested && !Thread.interrupted()) {
            // Update UI
            try {
                // The sleep comes first in each pass, so the first status update appears a quarter
                // second after the thread starts.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            // The client can be replaced by initGameClient at any time, so this pass reads it once
            // into instance, and skips the pass entirely while it is null.
            GameClient instance = Settings.instance.client;
            if (instance != null) {
                GameClient2 server = instance.session;
                GameMode gameMode = GameMode.FFA;
                Visibility visibilityScope = Visibility.PUBLIC;
                Goal gameWinCondition = Goal.noGoal;
                String winnerName = "";
                int visbleScore = 0;
                boolean pointsReached = false;
                boolean readyToPlay = false;
                int timeLeftSec = 0;
                int numTeams = 0;
                // Everything needed from the session is copied while holding its stateLock, which
                // finally releases, so the formatting below works on a stable snapshot without
                // holding up the session.
                server.stateLock.lock();
                try {
                    gameMode = server.gameMode;
                    visibilityScope = server.config;
                    server.countAlive();
                    numTeams = server.getTeamCount();
                    gameWinCondition = server.gameMode3;
                    pointsReached = server.dqFlag;
                    visbleScore = server.score;
                    readyToPlay = server.ready;
                    // When the session's capacity changes, the local array is rebuilt with blank
                    // players before the copy below.
                    if (server.maxPlayers != players.length) {
                        players = new Player[server.maxPlayers];
                        for (int i = 0; i < players.length; ++i) {
                            players[i] = new Player(0, 0, 0, 0, "", 0, 0, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "");
                        }
                    }
                    timeLeftSec = server.getTimeLimit();
                    // Only the fields the status bar needs are copied; the local Player objects
                    // are reused between passes rather than recreated.
                    for (int i = 0; i < server.maxPlayers; ++i) {
                        players[i].room = server.players[i].room;
                        players[i].cellCount = server.players[i].cellCount;
                        players[i].name = server.players[i].name;
                        players[i].team = server.players[i].team;
                        players[i].score = server.players[i].score;
                        players[i].radius2 = server.players[i].radius2;
                    }
                    for (int i = 0; i < server.teamIds.length; ++i) {
                        teamIds[i] = server.teamIds[i];
                    }
                    for (int i = 0; i < server.teamScores.length; ++i) {
                        teamScores[i] = server.teamScores[i];
                    }
                    // A negative room means the local player is not placed, and the shared
                    // defaultPlayer is shown instead.
                    if (server.localPlayer.room >= 0) {
                        selfPlayer = players[server.localPlayer.room];
                    } else {
                        selfPlayer = defaultPlayer;
                    }
                    // In soccer the winner text depends on how far below zero the time is; for
                    // example -7 gives team 0's name. A tie in the first two team scores gives the
                    // draw text. The other team modes take the leading team's name, the timed solo
                    // modes take the leading player's name, and the bound checks keep teamLeader
                    // within the team or player count.
                    if (gameMode == GameMode.SOCCER && server.teamLeader >= 0 && server.teamLeader < server.getTeamCount()) {
                        if (timeLeftSec < -10) {
                            winnerName = server.teams[1].name;
                        } else if (timeLeftSec < -5) {
                            winnerName = server.teams[0].name;
                        } else if (teamScores[0] == teamScores[1]) {
                            winnerName = getString(R.string.DRAW);
                        } else {
                            winnerName = server.teams[server.teamLeader].name;
                        }
                    } else if ((gameMode == GameMode.CTF || gameMode == GameMode.TEAMS_TIME) && server.teamLeader >= 0 &&
                        server.teamLeader < server.getTeamCount()) {
                        winnerName = server.teams[server.teamLeader].name;
                    } else if ((gameMode == GameMode.FFA_TIME || gameMode == GameMode.SURVIVAL) && server.teamLeader >= 0 &&
                        server.teamLeader < server.maxPlayers) {
                        winnerName = players[server.teamLeader].name;
                    }
                } finally {
                    server.stateLock.unlock();
                }
                String score;
                String time = "";
                String questProgression = "";
                String xp;
                Spanned timeSpan = null;
                int timeToSet = View.GONE;
                int timeColour = 0;
                float textSize = 0.0f;
                int questProgressionVisibility = View.GONE;
                int rankVisibility;
                int xpProgress;
                // Status text is built only while connecting to, joining or joined to a game, and
                // not on the stats or achievement screens; otherwise score and XP are blanked and
                // hidden along with the timer.
                if ((instance.getConnectionState() == ConnectionState.CONNECTED_GAME || instance.getConnectionState() == ConnectionState.JOINING_GAME ||
                    Settings.instance.client.getConnectionState() == ConnectionState.JOINED_GAME) && server != null &&
                    screen != Screen.VIEWING_ACHIEVEMENTS && screen != Screen.VIEWING_STATS) {
                    // The quest line shows only in public games with a goal set and dqFlag clear.
                    // Win goals whose mode matches show their description, and score goals show
                    // value/target, for example Dots : 12/50; the dot and blob goals apply in any
                    // mode.
                    if (visibilityScope == Visibility.PUBLIC && !gameWinCondition.equals(Goal.noGoal) && !pointsReached) {
                        if (gameWinCondition.equals(Goal.winFfaTime) && gameMode == GameMode.FFA_TIME) {
                            questProgression = questProgression + GameModeText.describeWinCondition(gameWinCondition, getResources());
                            questProgressionVisibility = View.VISIBLE;
                        }
                        if (gameWinCondition.equals(Goal.winCtf) && gameMode == GameMode.CTF) {
                            questProgression = questProgression + GameModeText.describeWinCondition(gameWinCondition, getResources());
                            questProgressionVisibility = View.VISIBLE;
                        }
                        if (gameWinCondition.equals(Goal.winSoccer) && gameMode == GameMode.SOCCER) {
                            questProgression = questProgression + GameModeText.describeWinCondition(gameWinCondition, getResources());
                            questProgressionVisibility = View.VISIBLE;
                        }
                        if (gameWinCondition.equals(Goal.winSurvival) && gameMode == GameMode.SURVIVAL) {
                            questProgression = questProgression + GameModeText.describeWinCondition(gameWinCondition, getResources());
                            questProgressionVisibility = View.VISIBLE;
                        }
                        if (gameWinCondition.equals(Goal.winTeamsTime) && gameMode == GameMode.TEAMS_TIME) {
                            questProgression = questProgression + GameModeText.describeWinCondition(gameWinCondition, getResources());
                            questProgressionVisibility = View.VISIBLE;
                        }
                        if (gameWinCondition.equals(Goal.reachHsFfa) && gameMode == GameMode.FFA) {
                            questProgression = questProgression + "FFA Score : " + visbleScore + "/" + gameWinCondition.target;
                            questProgressionVisibility = View.VISIBLE;
                        }
                        if (gameWinCondition.equals(Goal.reachHsTeams) && gameMode == GameMode.TEAMS) {
                            questProgression = questProgression + "Team Score : " + visbleScore + "/" + gameWinCondition.target;
                            questProgressionVisibility = View.VISIBLE;
                        }
                        if (gameWinCondition.equals(Goal.collectXDots)) {
                            questProgression = questProgression + "Dots : " + visbleScore + "/" + gameWinCondition.target;
                            questProgressionVisibility = View.VISIBLE;
                        }
                        if (gameWinCondition.equals(Goal.absorbXBlobs)) {
                            questProgression = questProgression + "Blobs : " + visbleScore + "/" + gameWinCondition.target;
                            questProgressionVisibility = View.VISIBLE;
                        }
                    }
                    // Without a login ticket in a game that is not single player, the score gets a
                    // not-signed-in line on top and XP is hidden.
                    score = ((Settings.instance.loginTicket == null && Settings.instance.client.getPlayState() != GameMode2.SINGLE) ?
                        getString(R.string.Not_signed_in_) + "\n" : "") +
                        getString(R.string.Score__) +
                        selfPlayer.getScore();
                    if (Settings.instance.loginTicket == null && Settings.instance.client.getPlayState() != GameMode2.SINGLE) {
                        xp = "";
                        rankVisibility = View.GONE;
                        xpProgress = 0;
                    } else {
                        rankVisibility = View.VISIBLE;
                        // Until the session is marked ready, which an XP_SET message does in
                        // onBoundsChanged, a multiplayer game shows the loading text instead of a
                        // level.
                        if (!readyToPlay && instance.getPlayState() != GameMode2.SINGLE) {
                            xp = getString(R.string.loading___);
                            xpProgress = 0;
                        } else {
                            long playerXp = Settings.instance.score.get();
                            int playerLevel = Experience.levelFromXp(playerXp);
                            long cTXp = Experience.xpForLevel(playerLevel);
                            long xpToAchieveNextLevel = Experience.xpForLevel(playerLevel + 1);
                            // Percent of the way through the current level: with 150 XP, a level
                            // starting at 100 and the next at 200, (150-100)/(200-100)*100 gives
                            // 50.
                            xpProgress = (int) (((float) (playerXp - cTXp) / (float) (xpToAchieveNextLevel - cTXp)) * 100f);
                            xp = getString(R.string.Level) + ": " + Experience.levelFromXp(playerXp);
                        }
                    }
                    // The recombine countdown shows while radius2 is positive and the player has
                    // cells; it is truncated after adding one, so 2.3 shows as 3.
                    if (selfPlayer.radius2 > 0 && selfPlayer.cellCount > 0) {
                        score += "\n" + getString(R.string.Recombine_) + (int) (selfPlayer.radius2 + 1);
                    }
                    // 32767 hides the timer; negative values show the goal or winner banner
                    if ((gameMode == GameMode.FFA_TIME || gameMode == GameMode.TEAMS_TIME || gameMode == GameMode.CTF || gameMode == GameMode.SURVIVAL ||
                        gameMode == GameMode.SOCCER) && timeLeftSec != 32767) {
                        // At -10 or below the goal banner shows, red from -20 down and green
                        // between. From -9 to 0, with a winner name, the winner banner shows;
                        // above that the running clock shows.
                        if (timeLeftSec <= -10) {
                            time = getString(R.string.GOAL_);
                            if (timeLeftSec <= -20) {
                                timeColour = Color.rgb(255, 0, 0);
                            } else {
                                timeColour = Color.rgb(0, 255, 0);
                            }
                            textSize = 32f;
                        } else if (timeLeftSec <= 0 && winnerName != null) { // display winner
                            time = getString(R.string.WINNER_);
                            if (Settings.instance.namesEnabled) {
                                time += "\r\n" + winnerName;
                            }
                            // Green is used outside team modes, for an out-of-range first team id,
                            // and for a soccer tie; otherwise the colour follows the first entry
                            // of teamIds.
                            if ((gameMode != GameMode.TEAMS && gameMode != GameMode.TEAMS_TIME && gameMode != GameMode.CTF &&
                                gameMode != GameMode.SOCCER) || teamIds[0] < 0 || teamIds[0] >= numTeams) {
                                timeColour = Color.rgb(0, 255, 0); // green
                            } else if (gameMode == GameMode.SOCCER && teamScores[0] == teamScores[1]) {
                                timeColour = Color.rgb(0, 255, 0); // green
                            } else {
                                switch (teamIds[0]) {
                                    case 0:
                                        timeColour = Color.rgb(255, 0, 0); // red
                                        break;
                                    case 1:
                                        timeColour = Color.rgb(0, 255, 0); // green
                                        break;
                                    case 2:
                                        timeColour = Color.rgb(0, 0, 255); // blue
                                        break;
                                    case 3:
                                        timeColour = Color.rgb(255, 255, 0); // yellow
                                        break;
                                    default:
                                        timeColour = Color.rgb(0, 255, 0); // default to green
                                }
                            }
                            textSize = 32f;
                        } else {
                            String color;
                            // Running clock: 20 seconds or less is red at size 28, up to 60
                            // seconds is yellow at 20, and anything above is green at 18. For
                            // example, 45 seconds gives yellow text reading 0:45.
                            if (timeLeftSec <= 20) {
                                color = " color='red'";
                                textSize = 28f;
                            } else if (timeLeftSec <= 60) {
                                color = " color='yellow'";
                                textSize = 20f;
                            } else {
                                color = " color='green'";
                                textSize = 18f;
                            }
                            timeSpan = Html.fromHtml("<font" + color + ">" + timeFormat.format(new Date(timeLeftSec * 1000)) + "</font>");
                        }
                        timeToSet = View.VISIBLE;
                    }
                } else {
                    score = "";
                    xp = "";
                    xpProgress = 0;
                    rankVisibility = View.GONE;
                }
                // This loop runs off the UI thread, so all computed values go over in one posted
                // task.
                updateStatus(score, time, timeSpan, textSize, timeColour, timeToSet, xpProgress, xp, rankVisibility, questProgressionVisibility,
                    questProgression);
            }
        }
    }

    /**
     * One StatusBarUpdateTask carries every value, so all the status views change together on the
     * UI thread.
     */
    private void updateStatus(final String score, final String results, final Spanned status, final float size, final int color, final int timeVisibility,
                              final int xpProgress, final String xp, final int visibility, final int questVisibility, final String questProgress) {
        runOnUiThread(new StatusBarUpdateTask(this, score, questVisibility, questProgress, timeVisibility, status, results, size, color, visibility, xp, xpProgress));
    }

    /**
     * Order: the match and sensor listeners stop first, then a single-player game pauses, then the
     * connection is kept or dropped, and only after that are the logger, ads and game view paused.
     */
    @Override
    protected void onPause() {
        Settings.instance.matchState.removeListener(this);
        if (Settings.instance.controlMode == ControlMode.TILT) {
            unregisterSensors();
        }
        // A single-player game is moved to the game menu and paused so it does not run on while
        // the activity is away.
        if (Settings.instance.client.getPlayState() == GameMode2.SINGLE) {
            if (screen == Screen.IN_GAME || GameClient.active) {
                setScreen(Screen.GAME_MENU);
            }
            if (screen == Screen.IN_GAME || screen == Screen.GAME_MENU) {
                pauseGame();
            }
        }
        // When the game was paused above, the connection is left alone. Otherwise it is kept
        // behind a timer if GameClient.active, a pending purchase, delayDisconnect or changed is
        // set; else any lobby is left and the network thread is stopped at once.
        if (!gamePaused) {
            if (GameClient.active ||
                billingManager.isPurchasePending() ||
                Settings.instance.delayDisconnect ||
                Settings.instance.changed) {
                timerArmed = true;
                soundManager.muted = true;
                pauseTimer = new Timer();
                // Delay choice, traced: a pending purchase or changed gives 60 s; otherwise 25 s
                // when the ad type is GOOGLE_VIDEO, and 15 s for any other type.
                long waitMillis = shortDelayMillis;
                if (!billingManager.isPurchasePending() && !Settings.instance.changed) {
                    if (adManager.getType() == LoginProvider.GOOGLE_VIDEO) {
                        waitMillis = mediumDelayMillis;
                    }
                } else {
                    waitMillis = longDelayMillis;
                }
                pauseTimer.schedule(new ResetStateTask(this), waitMillis);
                // The pending-purchase flag is consumed only after it has chosen the delay.
                billingManager.clearPurchasePending();
            } else {
                if (Settings.instance.client.getConnectionState() == ConnectionState.JOINED_LOBBY ||
                    Settings.instance.client.getConnectionState() == ConnectionState.JOINING_LOBBY) {
                    Settings.instance.client.leaveLobby();
                }
                setScreen(Screen.INVALID);
                stopNetworkThread();
            }
        }
        AsyncLogger.stopWorker();
        Settings.instance.client.removeLobbyListener((ConnectionListener) this);
        adManager.onPause(this);
        // loading stays true while paused, and onClosed does nothing while it is set.
        Settings.instance.loading = true;
        paused = true;
        gvMain.onPause();
        super.onPause();
    }

    /**
     * Undoes onPause: the game view resumes first, then the client is kept or rebuilt, and only
     * afterwards are the UI, sensors and listeners brought back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        gvMain.onResume();
        paused = false;
        // Lets later code on the main thread do network I/O without StrictMode rejecting it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        Settings.instance.matchState.addListener(this);
        // GameClient.active is read once and cleared. When it was set, the activity returns to the
        // game menu if the client is still connected or in single player, and to home otherwise,
        // and the local player is reset.
        boolean resumeUnnecessary = GameClient.active;
        GameClient.active = false;
        if (resumeUnnecessary) {
            if (Settings.instance.client != null && (Settings.instance.client.getRoomInfo() != zenvivo.nebulous.lobby.ConnectionState.DISCONNECTED ||
                Settings.instance.client.getPlayState() == GameMode2.SINGLE)) {
                setScreen(Screen.GAME_MENU);
            } else {
                setScreen(Screen.HOME_MENU);
            }
            Settings.instance.client.session.resetLocalPlayer();
        }
        // Ads load only without the remove-ads purchase. While connected, a new ad is chosen only
        // if none is loaded or the session was kept; otherwise the ad timer is reset first.
        if (!billingManager.isRemoveAdsOwned()) {
            if (Settings.instance.client != null && Settings.instance.client.getRoomInfo() != zenvivo.nebulous.lobby.ConnectionState.DISCONNECTED) {
                if (!adManager.isAdLoaded() || resumeUnnecessary) {
                    adManager.chooseAndLoadAd(this);
                }
            } else {
                adManager.resetTimer();
                adManager.chooseAndLoadAd(this);
            }
        }
        if (!gamePaused) {
            Timer timer = pauseTimer;
            // When onPause armed the keep-alive and pauseTimer is still set, cancelling the timer
            // keeps the current client; in every other case a fresh client is built.
            if (timerArmed && (!timerArmed || timer != null) && Settings.instance.client != null) {
                if (timer != null) {
                    timer.cancel();
                    pauseTimer = null;
                } else {
                    initGameClient();
                }
            } else {
                initGameClient();
            }
            // The UI is brought in line with the current connection state unless changed is set.
            if (!Settings.instance.changed) {
                onStateChanged(Settings.instance.client.getConnectionState());
            }
        } else if (resumeUnnecessary && Settings.instance.client.getPlayState() == GameMode2.SINGLE) {
            resumeGame();
        }
        // Sound muted by onPause comes back, and the armed flag is cleared so the next pause
        // starts fresh.
        soundManager.muted = false;
        timerArmed = false;
        updateRoleColor();
        updateStatusLayout();
        hideChat();
        updateChatVisibility();
        joystick.recalculateLayout();
        if (Settings.instance.controlMode == ControlMode.TILT) {
            registerSensors();
        }
        try { // immersive full screen
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        } catch (Exception ignored) {
        }
        hideSystemUi();
        // Mirrors the removal in onPause, on whichever client exists after any rebuild above.
        Settings.instance.client.addLobbyListener((ConnectionListener) this);
        adManager.onResume(this);
        Settings.instance.loading = false;
        needsBackup = false;
    }

    /**
     * Registers the sensor listeners.
     */
    public void registerSensors() {
        try {
            // Uses the first accelerometer in the list; on a device without one, the failed get(0)
            // is caught and logged, and no tilt input arrives.
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Accelerometer
            sm.registerListener(this, sm.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0), SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Unregisters the sensor listeners.
     */
    public void unregisterSensors() {
        try {
            SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Unregister the listener
            sm.unregisterListener(this);
        } catch (Exception e) {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
        }
    }

    final void updateStatusLayout() {
        // Only the home screen in landscape puts the status block at the left; elsewhere it is
        // centred. Each branch clears the other rule by setting it to 0, because rules otherwise
        // stay on the same params object.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && screen == Screen.HOME_MENU) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llStatus.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            llStatus.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llStatus.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            llStatus.setLayoutParams(params);
        }
    }

    public void updateChatVisibility() {
        if (Settings.instance.client != null) {
            RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) rlChat.getLayoutParams();
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) rlCButton.getLayoutParams();
            // Left-side button layouts put the chat and its button at the left, below the scores.
            // The other layouts put them at the right with a 103 dp top margin.
            if (Settings.instance.buttonMode == ButtonPlacement.LEFT || Settings.instance.buttonMode == ButtonPlacement.STACK_LEFT ||
                Settings.instance.buttonMode == ButtonPlacement.SIDES) {
                chatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                chatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                chatParams.addRule(RelativeLayout.BELOW, R.id.rlScores);
                chatParams.setMargins(0, 0, 0, 0);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                rlChat.setGravity(Gravity.LEFT);
            } else {
                chatParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                chatParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                chatParams.addRule(RelativeLayout.BELOW, 0);
                chatParams.setMargins(0, (int) DisplayUnits.toPixels(103, this), 0, 0);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlChat.setGravity(Gravity.RIGHT);
            }
            rlCButton.setLayoutParams(buttonParams);
            rlChat.setLayoutParams(chatParams);
            // Chat is shown only in multiplayer with names and in-game chat enabled, and only on
            // the game menu, in game or while joining.
            rlChat.setVisibility(Settings.instance.namesEnabled && Settings.instance.inGameChatEnabled && Settings.instance.client.getPlayState() == GameMode2.MULTI &&
                (screen == Screen.GAME_MENU || screen == Screen.IN_GAME ||
                    screen == Screen.JOINING_GAME) ? View.VISIBLE : View.GONE);
        } else {
            rlChat.setVisibility(View.GONE);
        }
        // If the chat area has just been hidden, an open chat is closed too so that chatOpen stays
        // in step.
        if (rlChat.getVisibility() == View.GONE && chatOpen) {
            hideChat();
        }
    }

    final void stopNetworkThread() {
        // The flag is set before the disconnect, so run leaves at its next check even if the
        // interrupt lands outside its sleep.
        stopRequested = true;
        Settings.instance.client.disconnect();
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }
        soundManager.release();
        // The databases are backed up only if single-player stats changed since the last backup.
        if (needsBackup) {
            DatabaseBackup.backupDatabases(this);
            needsBackup = false;
        }
    }

    /**
     * Callable from any thread, since the change itself runs in a StateTransitionRunnable on the
     * UI thread.
     */
    public synchronized void setScreen(final Screen scr) {
        runOnUiThread(new StateTransitionRunnable(this, scr));
    }

    /**
     * The client's keep-alive and the game session are both paused; resumeGame undoes both and
     * clears gamePaused.
     */
    final void pauseGame() {
        if (Settings.instance.client != null) {
            Settings.instance.client.pauseKeepAlive();
        }
        if (Settings.instance.gameSession != null) {
            Settings.instance.gameSession.pause();
        }
        gamePaused = true;
    }

    final void resumeGame() {
        if (Settings.instance.client != null) {
            Settings.instance.client.resumeKeepAlive();
        }
        if (Settings.instance.gameSession != null) {
            Settings.instance.gameSession.resume();
        }
        gamePaused = false;
    }

    final void showLastResult() {
        // Turns the client's last join result into a short toast; SUCCESS shows nothing, and any
        // unlisted result shows the unknown text.
        switch (Settings.instance.client.getLastResult()) {
            case NAME_INVALID:
                showToast(getString(R.string.Name_Invalid_), Toast.LENGTH_SHORT);
                break;
            case NAME_TAKEN:
                showToast(getString(R.string.Name_Taken_), Toast.LENGTH_SHORT);
                break;
            case DIED_THIS_ROUND:
                showToast(getString(R.string.You_must_wait_until_the_end_of_the_round_), Toast.LENGTH_SHORT);
                break;
            case GAME_NOT_FOUND:
                showToast(getString(R.string.Not_found_), Toast.LENGTH_SHORT);
                break;
            case FRIEND_NOT_FOUND:
                showToast(getString(R.string.Not_found_), Toast.LENGTH_SHORT);
                break;
            case FULL:
                // The FULL case builds its toast directly and cancels the one held from an earlier
                // FULL result, rather than posting through showToast.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this, getString(R.string.Game_Full), Toast.LENGTH_SHORT);
                toast.show();
                break;
            case SUCCESS:
                break;
            default:
                showToast(getString(R.string.Unknown), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Last toast built by the FULL case, kept so that a repeat can cancel it first.
     */
    private Toast toast;

    void showToast(final String msg, final int duration) {
        // Posted, so callers on any thread can request a toast.
        runOnUiThread(new ToastRunnable(this, msg, duration));
    }

    final void setStatusText(final String text, final int visibility) {
        // Touches views directly, so it is for the UI thread only.
        tvStatus.setText(text);
        llStatus.setVisibility(visibility);
    }

    final void updateAccountButton() {
        runOnUiThread(new AccountButtonUpdater(this));
    }

    final void updateRemoveAdsButton() {
        // Shown only where billing is supported, the item is not owned, and the screen is the home
        // or game menu.
        if (billingManager.isBillingSupported() && !billingManager.isRemoveAdsOwned() &&
            (screen == Screen.HOME_MENU || screen == Screen.GAME_MENU)) {
            bRemoveAds.setVisibility(View.VISIBLE);
        } else {
            bRemoveAds.setVisibility(View.GONE);
        }
    }

    final void updateLikeView() {
        // The like box appears on the home screen only.
        if (screen == Screen.HOME_MENU) {
            lvFB.setVisibility(View.VISIBLE);
        } else {
            lvFB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == bAccount) {
            setScreen(Screen.ACCOUNT_MENU);
        } else if (view == bRemoveAds) {
            billingManager.startPurchase();
        } else if (view == ibMessages) {
            // Opening the chat shows the fragment, refreshes its mode and clears the unread icon;
            // commitAllowingStateLoss lets the transaction go through even after instance state is
            // saved.
            if (!chatOpen) {
                chatOpen = true;
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().show(gameChatFragment).commitAllowingStateLoss();
                gameChatFragment.refreshChatMode();
                ivNotification.setVisibility(View.GONE);
            } else {
                hideChat();
            }
            updateChatVisibility();
        }
    }

    final void hideChat() {
        // Does nothing when the chat is already closed; a close also hides the unread icon.
        if (chatOpen) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().hide(gameChatFragment).commitAllowingStateLoss();
            chatOpen = false;
            ivNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Callback from GameView.
        if (joystick.handleTouch(event)) {
            return true;
        } else {
            // Touches the joystick does not consume fall back to the activity's own touch
            // handling.
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The joystick gets the display rotation with each reading, so it can relate tilt to the
        // current screen orientation.
        joystick.updateFromSensor(sensorEvent, display.getRotation());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers a joystick that has not been built yet.
        if (joystick != null) {
            joystick.setViewSize(gvMain.getWidth(), gvMain.getHeight());
        }
        updateStatusLayout();
    }

    @Override
    public void onStateChanged(final ConnectionState s) {
        // Posted as a ConnectionStateRunnable so that calls from any thread update the UI on the
        // UI thread.
        runOnUiThread(new ConnectionStateRunnable(this, s));
    }

    public void updateRoleColor() {
        // Score text is grey on the white grid theme and white on every other theme, including any
        // theme not listed.
        int textColor = Color.rgb(255, 255, 255);
        switch (Settings.instance.theme) {
            case GRID_WHITE:
                textColor = Color.rgb(95, 95, 95);
                break;
            case GRID_DARK:
                textColor = Color.rgb(255, 255, 255);
                break;
            case SPACE_DARK:
                textColor = Color.rgb(255, 255, 255);
                break;
            case NONE:
                textColor = Color.rgb(255, 255, 255);
                break;
        }
        tvPlayerScore.setTextColor(textColor);
    }

    @Override
    public void onError(AbstractGameServer server, Exception e) {
        AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
    }

    @Override
    public void onJoined(AbstractGameServer server, Player player, boolean changing) {
        // Runs only in single player, for the player whose clientId equals the session's
        // getTeamId(). The round's stats are folded into the all-modes and per-mode totals, and XP
        // and known players are refreshed from them. Both totals are then written to the database,
        // and the client's statsReporter is saved to XML.
        if (Settings.instance.client.getPlayState() == GameMode2.SINGLE && player.clientId() == Settings.instance.client.session.getTeamId()) {
            needsBackup = true;
            accumulateStats(Settings.instance.modeStats.defaultStats, player.stats);
            accumulateStats((GameOptions) Settings.instance.statsByMode.get(server.gameMode), player.stats);
            // xp holds the XP total that accumulateStats adds up, and the XP counter is set
            // from it.
            Settings.instance.score.set(Settings.instance.modeStats.defaultStats.xp);
            Settings.instance.knownPlayers = new HashSet<>(Settings.instance.modeStats.defaultStats.members);
            // Database writes are skipped when the database failed to open in onCreate; the XML
            // save below still runs.
            if (statsDatabase != null) {
                statsDatabase.updateStats(null, Settings.instance.modeStats.defaultStats);
                statsDatabase.updateStats(server.gameMode, (GameOptions) Settings.instance.statsByMode.get(server.gameMode));
            }
            XmlStorage.save(this, Settings.instance.client.statsReporter, "local_high_scores.xml", 0);
        }
    }

    public void accumulateStats(GameOptions acc, GameEntry stats) {
        // The running mean is updated before timesRestarted grows, and the long cast keeps the
        // product from overflowing int. For example, an average of 100 over 3 rounds plus a best
        // of 200 gives (300+200)/4 = 125.
        acc.averageScore = (int) (((long) acc.averageScore * acc.timesRestarted + stats.bestScore) / (acc.timesRestarted + 1));
        ++acc.timesRestarted;
        // The remaining counters are plain sums; longest life, biggest blob and highest score keep
        // the maximum seen.
        acc.xp += stats.points;
        acc.dotsEaten += stats.dotsEaten;
        acc.blobsEaten += stats.eats;
        acc.massEjected += stats.massEjected;
        acc.massGained += stats.massGained;
        acc.smbhCollidedCount += stats.eatenCollisions;
        acc.blobsLost += stats.hits;
        acc.splitCount += stats.splits;
        acc.ejectCount += stats.ejects;
        acc.smbhEatenCount += stats.scoreEvents;
        acc.bhCollidedCount += stats.collisionCount;
        // Survival time is lastSpawnTime minus spawnTime, in whatever unit GameEntry uses.
        long survivedTime = stats.lastSpawnTime - stats.spawnTime;
        if (survivedTime > acc.longestLife) {
            acc.longestLife = survivedTime;
        }
        // gamesWon counts the entries whose timeModePlayed flag is set.
        if (stats.timeModePlayed) {
            ++acc.gamesWon;
        }
        if (stats.peakCellSize > acc.biggestBlob) {
            acc.biggestBlob = stats.peakCellSize;
        }
        if (stats.bestScore > acc.highestScore) {
            acc.highestScore = stats.bestScore;
        }
    }

    @Override
    public void onBoundsChanged(Message message, float x, float y, float myX, float myY, float size, float mapSize) {
        // Dispatch by type: XP_SET replaces the XP total and marks the session ready, which ends
        // the loading text in run. XP_GAINED adds to both the total and the game view's counter.
        // Either DQ message refreshes the game menu on the UI thread, and every message plays its
        // sound, but only in game.
        if (message.type == MessageType.XP_SET) {
            XpSetMessage xpSetMessage = (XpSetMessage) message;
            Settings.instance.score.set(xpSetMessage.xp);
            Settings.instance.client.session.ready = true;
        }
        if (message.type == MessageType.XP_GAINED) {
            XpGainedMessage xpGainedMessage = (XpGainedMessage) message;
            Settings.instance.score.addAndGet(xpGainedMessage.xp);
            gvMain.counter.addAndGet(xpGainedMessage.xp);
        }
        if (message.type == MessageType.DQ_SET || message.type == MessageType.DQ_COMPLETED) {
            runOnUiThread(new GameMenuRefreshTask(this));
        }
        if (screen == Screen.IN_GAME) {
            soundManager.playSound(message, x, y, myX, myY, size, mapSize);
        }
    }

    @Override
    public void onListResult(List list, Player player, boolean changing) {
        // Only the local player's list is used: each entry is queued as an achievement notice. In
        // single player, each entry is also added to both stats sets and saved to the store when
        // the store opened.
        if (player == Settings.instance.client.session.getLocalPlayer()) {
            for (Object obj : list) {
                notificationQueue.enqueueAchievement((Achievement) obj);
            }
            if (Settings.instance.client.getPlayState() == GameMode2.SINGLE) {
                Settings.instance.modeStats.defaultStats.members.addAll(list);
                ((GameOptions) Settings.instance.statsByMode.get(Settings.instance.client.session.gameMode)).members.addAll(list);
                if (achievementStore != null) {
                    for (Object obj : list) {
                        achievementStore.saveAchievement((Achievement) obj);
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Goal gameWinCondition, Player player, boolean changing) {
        // Each reported goal is queued as a quest notice.
        notificationQueue.enqueueQuest(gameWinCondition);
    }

    @Override
    public void onClosed() {
        // Only in game, once the ad interval has elapsed, with no cells left and a respawn
        // pending, no remove-ads purchase and not loading. Setting GameClient.active before
        // ServiceToggleTask runs makes the following onPause keep the session and onResume return
        // to the game menu.
        if (screen == Screen.IN_GAME &&
            adManager.isIntervalElapsed() &&
            Settings.instance.client.getSession().cellCount == 0 && Settings.instance.client.session.needsRespawn &&
            !billingManager.isRemoveAdsOwned() && !Settings.instance.loading) {
            GameClient.active = true;
            runOnUiThread(new ServiceToggleTask(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void signIn() {
        accountManager.signIn();
    }

    public void signOut() {
        accountManager.signOut();
    }

    public void setName(String playerName) {
        accountManager.setName(playerName);
    }

    /**
     * Stops a running sign-in at the user's request: the flag that shows "signing in" is cleared
     * and the account manager drops the attempt.
     */
    public void cancelSignIn() {
        Settings.instance.changed = false;
        accountManager.endSignInAttempt(false);
        updateAccountButton();
    }

    /**
     * Called by ResetStateTask on the Timer's thread once the session was kept too long in the
     * background: the shutdown that onPause put off runs on the UI thread.
     */
    final void onResetTimeout() {
        runOnUiThread(() -> {
            // The same shutdown as the immediate branch of onPause: any lobby is left, the screen
            // is cleared and the network thread is stopped.
            if (Settings.instance.client.getConnectionState() == ConnectionState.JOINED_LOBBY ||
                Settings.instance.client.getConnectionState() == ConnectionState.JOINING_LOBBY) {
                Settings.instance.client.leaveLobby();
            }
            setScreen(Screen.INVALID);
            stopNetworkThread();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Sign-in results end the attempt, as a success only on RESULT_OK. Purchase results go to
        // billing and then refresh the remove-ads button, and every result is also passed to the
        // callback manager.
        if (requestCode == AccountManager.requestCode) {
            if (responseCode != Activity.RESULT_OK) {
                accountManager.endSignInAttempt(false);
            } else {
                accountManager.endSignInAttempt(true);
            }
        } else if (billingManager.isBuyRequest(requestCode)) {
            billingManager.onActivityResult(requestCode, responseCode, intent);
            updateRemoveAdsButton();
        }
        callbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onSignInStarted() {
    }

    @Override
    public void onSignInResult(boolean success) {
        updateAccountButton();
        // A new account starts from zero XP and no known players until getPlayerStats supplies its
        // stats; the current login ticket is then sent through sendInvalidateText.
        if (success) {
            Settings.instance.score.set(0);
            Settings.instance.knownPlayers = new HashSet<>();
            accountManager.getPlayerStats(null, accountManager.getAccountId(), this);
            Settings.instance.client.sendInvalidateText(Settings.instance.loginTicket);
        }
    }

    @Override
    public void onSignedOut() {
        // Clears XP and known players as on a new sign-in, refreshes the account button and sends
        // the current ticket.
        Settings.instance.score.set(0);
        Settings.instance.knownPlayers = new HashSet<>();
        updateAccountButton();
        Settings.instance.client.sendInvalidateText(Settings.instance.loginTicket);
    }

    @Override
    public void onError(final String message, final boolean show) {
        if (show) {
            runOnUiThread(new ErrorDialogTask(this, message));
        }
    }

    @Override
    public void onResult(List entries) {
    }

    @Override
    public void onScoresLoaded(List entries) {
    }

    @Override
    public void onClanRole(String name, ClanRank rank) {
        // Clan role changes and leaving a clan both resend the login ticket through
        // sendInvalidateText.
        Settings.instance.client.sendInvalidateText(Settings.instance.loginTicket);
    }

    @Override
    public void onClanLeft() {
        Settings.instance.client.sendInvalidateText(Settings.instance.loginTicket);
    }

    @Override
    public void onClanInfo(String name, String motd, boolean open, ClanRank rank) {
    }

    @Override
    public void onResult(GameOptions remote) {
        // Replaces the local XP total and known-player set with the remote values.
        Settings.instance.score.set(remote.xp);
        Settings.instance.knownPlayers = new HashSet<>(remote.members);
    }

    @Override
    public boolean validate(int senderId, final int recipientId, String text) {
        // Messages for an account other than the signed-in one are rejected.
        if (recipientId != accountManager.getAccountId()) {
            return false;
        }
        // The message is kept in the sender's channel; when the open chat does not take it, the
        // channel is marked unread and the notification icon shown.
        Settings.instance.counters.appendMessage(senderId, text);
        if (!validator.validate(senderId, recipientId, text)) {
            Settings.instance.counters.markNewMessages(senderId);
            runOnUiThread(new ShowNotificationIconTask(this));
        }
        // True means the message was taken and stored, whether or not the open chat displayed it.
        return true;
    }

    @Override
    public void onEvent(int level, String tag, String message, GroupType event, ClanRank additionalInfo) {
        // An event while the chat area is visible but closed only shows the notification icon;
        // none of the event's arguments are used.
        if (rlChat.getVisibility() == View.VISIBLE && !chatOpen) {
            runOnUiThread(new ShowNotificationIconTask(this));
        }
    }
}
