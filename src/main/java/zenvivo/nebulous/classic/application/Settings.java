/*
 * Settings holds the app's runtime state in transient fields and its user preferences in
 * persistent fields. The preferences are saved to and restored from Android SharedPreferences
 * under fixed string keys, with enums stored as strings. loadSettings replaces the static
 * singleton with a fresh instance and fills it from the preferences, then calls loadStats.
 * loadStats loads per-mode stats and rebuilds statsByMode, score and knownPlayers from them.
 * saveSettings and loadStats both dereference Settings.instance, so loadSettings must run first.
 * Static helpers map game types, clan ranks and modes to other values or localized text, and pick
 * a default region from the device time zone.
 */
package zenvivo.nebulous.classic.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import common.ui.dialog.alert.AlertHelper;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.controls.ButtonPlacement;
import zenvivo.nebulous.classic.controls.ControlMode;
import zenvivo.nebulous.classic.stats.AchievementStore;
import zenvivo.nebulous.classic.stats.StatsDatabase;
import zenvivo.nebulous.classic.model.BackgroundStyle;
import zenvivo.nebulous.classic.model.ChannelRegistry;
import zenvivo.nebulous.classic.model.OwnerType;
import zenvivo.nebulous.classic.model.Region;
import zenvivo.nebulous.game.Broadcaster;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.Difficulty;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.game.GameRoom;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.GroupType;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.Presence;
import zenvivo.nebulous.game.Skin;
import zenvivo.nebulous.logging.AsyncLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

public class Settings
{
	/**
	 * Assigned only by loadSettings in the shown code; null until then, so saveSettings and
	 * loadStats depend on it being set.
	 */
	public static transient Settings instance;
	/** Base URL of the account web service; when set, requests go to it instead of the built-in host. */
	public static String apiBaseUrl = null;
	
	public transient GameClient client = null;
	public transient GameRoom gameSession = null;
	public transient Set pendingIds = null;
	public transient Set selectedIds = null;
	public transient zenvivo.nebulous.game.model.AccessScope connectionStatus = zenvivo.nebulous.game.model.AccessScope.INVALID;
	public transient Broadcaster matchState = null;
	/**
	 * Keyed by GameMode, with the null key holding the default stats; HashMap allows a null key.
	 * The map is replaced in the constructor and again in loadStats.
	 */
	public transient Map statsByMode = new HashMap();
	public transient OwnerType playerType = OwnerType.PLAYER;
	public transient int selectedSlot = -1;
	public transient String lastMessage = "";
	public transient String lastAddress = null;
	public transient boolean loading = false;
	public transient ChannelRegistry counters = new ChannelRegistry();
	/**
	 * Set by loadStats from the default stats' xp; AtomicLong permits lock-free reads and updates
	 * from several threads.
	 */
	public transient AtomicLong score = new AtomicLong(0);
	/**
	 * Volatile because loadStats replaces the whole set rather than mutating it, so other threads
	 * see the new reference.
	 */
	public transient volatile Set knownPlayers = new HashSet();
	//persistent settings below
	public boolean soundEnabled = true;
	/**
	 * Starts empty here, but loadSettings falls back to "Blob" when no alias is stored.
	 */
	public String playerAlias = "";
	public boolean namesEnabled = false;
	public boolean colorBlind = false;
	public boolean inGameChatEnabled = true;
	/**
	 * showClanNames and showLevels start false on a new instance, but loadSettings defaults both
	 * to true.
	 */
	public boolean showClanNames;
	public boolean showLevels;
	/**
	 * Starts false here, but loadSettings defaults it to true when the key is absent.
	 */
	public boolean avatarsEnabled = false;
	public ControlMode controlMode = ControlMode.NORMAL;
	public ButtonPlacement buttonMode = ButtonPlacement.LEFT;
	public Region region = Region.EU;
	public Skin singlePlayerAvatar = Skin.misc_none;
	public Skin multiPlayerAvatar = Skin.misc_none;
	public GameMode gameMode = GameMode.FFA;
	public MapSize gameSize = MapSize.NORMAL;
	/**
	 * Kept as a short but stored as an int preference; loadSettings casts it back.
	 */
	public short gameDuration = 300;
	public BackgroundStyle theme = BackgroundStyle.SPACE_DARK;
	public boolean bordersEnabled = false;
	public int stickSize = 50;
	public int stickMargin = 40;
	public int buttonSize = 50;
	public int buttonMargin = 20;
	public Difficulty difficulty = Difficulty.EASY;
	/**
	 * Persisted under the key "numberPlayersSP", not the field name, so renaming the field must
	 * leave the key unchanged.
	 */
	public int singlePlayerCount = 18;
	public boolean delayDisconnect = false;
	public int maxPlayersPub = 7;
	public int maxPlayersChat = 20;
	public int maxPlayersPriv = 21;
	public int minPlayersPriv = 7;
	public String pubGameName = "";
	public String privGameName = "";
	public String chatName = "";
	public GroupType chatMode = GroupType.PUBLIC;
	public String accountName = "";
	public String clanName = null;
	public ClanRank clanRole = ClanRank.INVALID;
	public String loginTicket = null;
	/**
	 * Not written by saveSettings, unlike loginTicket, so it does not survive a reload.
	 */
	public String cachedTicket = null;
	/**
	 * Transient and not saved; marks in-memory changes only.
	 */
	public transient boolean changed = false;
	public boolean userSignedInToGoogle = false;
	public boolean dontShowFindingGroupsWarning = false;
	public boolean specialEffectsEnabled = true;
	public boolean mushinessEnabled = true;
	public Presence desiredStatus = Presence.ONLINE;
	/**
	 * Field initializers run before the constructor body, so modeStats already exists when the
	 * constructor fills statsByMode from it. It is not saved by saveSettings; loadStats refills
	 * it.
	 */
	public ModeStats modeStats = new ModeStats(this);
	
	/**
	 * Points statsByMode at the empty stats objects created by ModeStats. loadStats later replaces
	 * those objects and rebuilds this map with the same keys, so the two key lists must stay in
	 * step.
	 */
	public Settings()
	{
		statsByMode = new HashMap();
		statsByMode.put(null, this.modeStats.defaultStats);
		statsByMode.put(GameMode.FFA, this.modeStats.ffaStats);
		statsByMode.put(GameMode.CTF, this.modeStats.ctfStats);
		statsByMode.put(GameMode.TEAMS, this.modeStats.teamsStats);
		statsByMode.put(GameMode.TEAMS_TIME, this.modeStats.teamsTimeStats);
		statsByMode.put(GameMode.FFA_TIME, this.modeStats.ffaTimeStats);
		statsByMode.put(GameMode.SURVIVAL, this.modeStats.survivalStats);
		statsByMode.put(GameMode.SOCCER, this.modeStats.soccerStats);
	}
	
	/**
	 * Replaces each '\n' with '_', then strips leading and trailing characters that
	 * Character.isWhitespace accepts, one at a time. Example: "  Bob\n " becomes "  Bob_ " and
	 * then "Bob_". An all-whitespace name yields "", and a null name throws a NullPointerException
	 * from the String constructor.
	 */
	public static String sanitize(String name)
	{
		String newName = new String(name);
		newName = newName.replace('\n', '_');
		while ((newName.length() > 0) && (Character.isWhitespace(newName.charAt(0))))
	    {
	      newName = newName.substring(1, newName.length());
	    }
	    while ((newName.length() > 0) && (Character.isWhitespace(newName.charAt(newName.length() - 1))))
	    {
	      newName = newName.substring(0, newName.length() - 1);
	    }
		return newName;
	}
	
	/**
	 * Returns the localized name for the four listed ranks. Any other rank, such as INVALID,
	 * returns the literal "NULL", and a null rank throws a NullPointerException from the switch.
	 */
	public static String getRoleName(Resources r, ClanRank rank)
	{
		switch(rank)
		{
		case ADMIN:
			return r.getString(R.string.ADMIN);
		case LEADER:
			return r.getString(R.string.LEADER);
		case MEMBER:
			return r.getString(R.string.MEMBER);
		case ELDER:
			return r.getString(R.string.ELDER);
		default:
			return "NULL";
		}
	}

	/**
	 * Maps each listed game type to its mode. Any unlisted type falls back to FFA, and a null type
	 * throws a NullPointerException.
	 */
	public static GameMode toGameMode(GameType gameType)
	{
		switch(gameType)
		{
		case CTF_GAME:
			return GameMode.CTF;
		case FFA_GAME:
			return GameMode.FFA;
		case FFA_TIME_GAME:
			return GameMode.FFA_TIME;
		case SURVIVAL_GAME:
			return GameMode.SURVIVAL;
		case TEAM_TIME_GAME:
			return GameMode.TEAMS_TIME;
		case TEAM_GAME:
			return GameMode.TEAMS;
		case SOCCER_GAME:
			return GameMode.SOCCER;
		default:
			return GameMode.FFA;
		}
	}
	
	/**
	 * getRawOffset ignores daylight saving, and integer division truncates toward zero. For
	 * example, UTC-3:30 gives -3 and maps to SOUTH_AMERICA, and UTC+5:45 gives 5 and maps to
	 * SOUTH_ASIA. The ranges do not overlap, so their order does not matter. An offset outside
	 * -12..12, such as +13, reaches the else branch and maps to US_EAST.
	 */
	public static Region defaultRegion()
	{
		Region region = Region.US_EAST;
		TimeZone tz = TimeZone.getDefault();
		// raw offset is in milliseconds; compare in whole hours
		int offset = tz.getRawOffset() / (60 * 60 * 1000);
		if ((offset >= -4) && (offset <= -3)) {
			region = Region.SOUTH_AMERICA;
		} else if ((offset >= -6) && (offset <= -5)) {
			region = Region.US_EAST;
		} else if ((offset >= -12) && (offset <= -7)) {
			region = Region.US_WEST;
		} else if ((offset >= 9) && (offset <= 12)) {
			region = Region.EAST_ASIA;
		} else if ((offset >= 5) && (offset <= 8)) {
			region = Region.SOUTH_ASIA;
		} else if ((offset >= -2) && (offset <= 4)) {
			region = Region.EU;
		} else {
			region = Region.US_EAST;
		}
		return region;
	}
	
	/**
	 * Writes every persistent field except modeStats and cachedTicket into the given editor, then
	 * commits synchronously. Enums are written with toString and read back with valueOf, so a
	 * reload works only while toString returns the constant name. If Settings.instance is null or
	 * any put throws, the exception is logged and this call does not commit.
	 */
	public static void saveSettings(Context c, SharedPreferences.Editor editor)
	{
		try
		{
			editor.putBoolean("soundEnabled", Settings.instance.soundEnabled);
			editor.putString("playerAlias", Settings.instance.playerAlias);
			editor.putBoolean("namesEnabled", Settings.instance.namesEnabled);
			editor.putBoolean("avatarsEnabled", Settings.instance.avatarsEnabled);
			editor.putString("controlMode", Settings.instance.controlMode.toString());
			editor.putString("buttonMode", Settings.instance.buttonMode.toString());
			editor.putString("region", Settings.instance.region.toString());
			editor.putString("singlePlayerAvatar", Settings.instance.singlePlayerAvatar.toString());
			editor.putString("multiPlayerAvatar", Settings.instance.multiPlayerAvatar.toString());
			editor.putString("gameMode", Settings.instance.gameMode.toString());
			editor.putString("gameSize", Settings.instance.gameSize.toString());
			editor.putString("theme", Settings.instance.theme.toString());
			editor.putBoolean("bordersEnabled", Settings.instance.bordersEnabled);
			editor.putInt("stickSize", Settings.instance.stickSize);
			editor.putInt("stickMargin", Settings.instance.stickMargin);
			editor.putInt("buttonSize", Settings.instance.buttonSize);
			editor.putInt("buttonMargin", Settings.instance.buttonMargin);
			editor.putString("difficulty", Settings.instance.difficulty.toString());
			editor.putInt("numberPlayersSP", Settings.instance.singlePlayerCount);
			editor.putBoolean("delayDisconnect", Settings.instance.delayDisconnect);
			editor.putInt("maxPlayersPub", Settings.instance.maxPlayersPub);
			editor.putInt("maxPlayersChat", Settings.instance.maxPlayersChat);
			editor.putInt("maxPlayersPriv", Settings.instance.maxPlayersPriv);
			editor.putInt("minPlayersPriv", Settings.instance.minPlayersPriv);
			editor.putString("pubGameName", Settings.instance.pubGameName);
			editor.putString("privGameName", Settings.instance.privGameName);
			editor.putString("chatName", Settings.instance.chatName);
			// A null ticket or clan name removes the key, so loadSettings reads its null default
			// back.
			editor.putString("loginTicket", Settings.instance.loginTicket);
			editor.putString("accountName", Settings.instance.accountName);
			editor.putBoolean("userSignedInToGoogle", Settings.instance.userSignedInToGoogle);
			editor.putBoolean("dontShowFindingGroupsWarning", Settings.instance.dontShowFindingGroupsWarning);
			editor.putBoolean("specialEffectsEnabled", Settings.instance.specialEffectsEnabled);
			editor.putBoolean("mushinessEnabled", Settings.instance.mushinessEnabled);
			editor.putBoolean("inGameChatEnabled", Settings.instance.inGameChatEnabled);
			editor.putString("desiredStatus", Settings.instance.desiredStatus.toString());
			editor.putString("clanName", Settings.instance.clanName);
			editor.putBoolean("showClanNames", Settings.instance.showClanNames);
			editor.putBoolean("showLevels", Settings.instance.showLevels);
			editor.putString("chatMode", Settings.instance.chatMode.toString());
			editor.putString("clanRole", Settings.instance.clanRole.toString());
			// The short widens to int here; loadSettings narrows it back.
			editor.putInt("gameDuration", Settings.instance.gameDuration);
			editor.putBoolean("colorBlind", Settings.instance.colorBlind);
			editor.commit();
		}
		catch (Exception ex)
		{
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
	}
	
	/**
	 * Installs a new Settings instance before reading, which discards all runtime state of any
	 * earlier instance. Each field falls back to a default when its key is absent. If a read
	 * throws, the rest of the reads are skipped and the error is logged. Fields read before the
	 * failure keep loaded values, and the others keep field-initializer values. That can happen
	 * when valueOf meets a stored name that is not a constant, or when a key holds another type.
	 * loadStats runs in every case because it sits outside the try.
	 */
	public static void loadSettings(Context c, StatsDatabase db, AchievementStore achievementStore, SharedPreferences prefs)
	{
		Settings.instance = new Settings();
		try
		{
			Settings.instance.soundEnabled = prefs.getBoolean("soundEnabled", true);
			Settings.instance.playerAlias = prefs.getString("playerAlias", "Blob");
			Settings.instance.namesEnabled = prefs.getBoolean("namesEnabled", false);
			Settings.instance.avatarsEnabled = prefs.getBoolean("avatarsEnabled", true);
			Settings.instance.controlMode = ControlMode.valueOf(prefs.getString("controlMode", ControlMode.NORMAL.toString()));
			Settings.instance.buttonMode = ButtonPlacement.valueOf(prefs.getString("buttonMode", ButtonPlacement.LEFT.toString()));
			// defaultRegion is computed on every load, even when a region is stored; it only
			// matters when the key is absent.
			Settings.instance.region = Region.valueOf(prefs.getString("region", defaultRegion().toString()));
			Settings.instance.singlePlayerAvatar = Skin.valueOf(prefs.getString("singlePlayerAvatar", Skin.misc_none.toString()));
			Settings.instance.multiPlayerAvatar = Skin.valueOf(prefs.getString("multiPlayerAvatar", Skin.misc_none.toString()));
			Settings.instance.gameMode = GameMode.valueOf(prefs.getString("gameMode", GameMode.FFA.toString()));
			Settings.instance.gameSize = MapSize.valueOf(prefs.getString("gameSize", MapSize.NORMAL.toString()));
			Settings.instance.theme = BackgroundStyle.valueOf(prefs.getString("theme", BackgroundStyle.SPACE_DARK.toString()));
			Settings.instance.bordersEnabled = prefs.getBoolean("bordersEnabled", false);
			Settings.instance.stickSize = prefs.getInt("stickSize", 50);
			Settings.instance.stickMargin = prefs.getInt("stickMargin", 40);
			Settings.instance.buttonSize = prefs.getInt("buttonSize", 50);
			Settings.instance.buttonMargin = prefs.getInt("buttonMargin", 20);
			Settings.instance.difficulty = Difficulty.valueOf(prefs.getString("difficulty", Difficulty.EASY.toString()));
			Settings.instance.singlePlayerCount = prefs.getInt("numberPlayersSP", 18);
			Settings.instance.delayDisconnect = prefs.getBoolean("delayDisconnect", false);
			Settings.instance.maxPlayersPub = prefs.getInt("maxPlayersPub", 7);
			Settings.instance.maxPlayersChat = prefs.getInt("maxPlayersChat", 20);
			Settings.instance.maxPlayersPriv = prefs.getInt("maxPlayersPriv", 21);
			Settings.instance.minPlayersPriv = prefs.getInt("minPlayersPriv", 7);
			Settings.instance.pubGameName = prefs.getString("pubGameName", "");
			Settings.instance.privGameName = prefs.getString("privGameName", "");
			Settings.instance.chatName = prefs.getString("chatName", "");
			Settings.instance.loginTicket = prefs.getString("loginTicket", null);
			Settings.instance.accountName = prefs.getString("accountName", "");
			Settings.instance.userSignedInToGoogle = prefs.getBoolean("userSignedInToGoogle", false);
			Settings.instance.dontShowFindingGroupsWarning = prefs.getBoolean("dontShowFindingGroupsWarning", false);
			Settings.instance.specialEffectsEnabled = prefs.getBoolean("specialEffectsEnabled", true);
			Settings.instance.mushinessEnabled = prefs.getBoolean("mushinessEnabled", true);
			Settings.instance.inGameChatEnabled = prefs.getBoolean("inGameChatEnabled", true);
			Settings.instance.desiredStatus = Presence.valueOf(prefs.getString("desiredStatus", Presence.ONLINE.toString()));
			Settings.instance.clanName = prefs.getString("clanName", null);
			Settings.instance.showClanNames = prefs.getBoolean("showClanNames", true);
			Settings.instance.showLevels = prefs.getBoolean("showLevels", true);
			Settings.instance.chatMode = GroupType.valueOf(prefs.getString("chatMode", GroupType.PUBLIC.toString()));
			Settings.instance.clanRole = ClanRank.valueOf(prefs.getString("clanRole", ClanRank.INVALID.toString()));
			// The cast wraps values outside the short range; for example, a stored 40000 becomes
			// -25536.
			Settings.instance.gameDuration = (short)prefs.getInt("gameDuration", 300);
			Settings.instance.colorBlind = prefs.getBoolean("colorBlind", false);
		}
		catch (Exception ex)
		{
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
		loadStats(c, db, achievementStore);
	}
	
	/**
	 * Loads the default stats from the database and appends the stored achievements to its
	 * members. If that fails, an alert is shown and either an empty GameOptions is kept or, if
	 * only the achievements failed, the database result is kept without them. A null db also lands
	 * in that catch, through a NullPointerException. Per-mode stats then come from the database,
	 * or fresh GameOptions when db is null. Those per-mode getStats calls are outside the try, so
	 * their exceptions reach the caller.
	 */
	public static void loadStats(Context c, StatsDatabase db, AchievementStore achievementStore)
	{
		GameOptions newStats = new GameOptions();
		try
		{
			newStats = db.getStats(null);
			newStats.members.addAll(achievementStore.loadAchievements());
		}
		catch (Exception ex)
		{
			AlertHelper.show(c, "Error", "Failed to load single player stats. " + ex.getMessage(), "OK");
		}
		instance.modeStats.defaultStats = newStats;
		if (db != null)
		{
			instance.modeStats.ffaStats = db.getStats(GameMode.FFA);
			instance.modeStats.ffaTimeStats = db.getStats(GameMode.FFA_TIME);
			instance.modeStats.teamsStats = db.getStats(GameMode.TEAMS);
			instance.modeStats.teamsTimeStats = db.getStats(GameMode.TEAMS_TIME);
			instance.modeStats.ctfStats = db.getStats(GameMode.CTF);
			instance.modeStats.survivalStats = db.getStats(GameMode.SURVIVAL);
			instance.modeStats.soccerStats = db.getStats(GameMode.SOCCER);
		}
		else
		{
			instance.modeStats.ffaStats = new GameOptions(GameMode.FFA);
			instance.modeStats.ffaTimeStats = new GameOptions(GameMode.FFA_TIME);
			instance.modeStats.teamsStats = new GameOptions(GameMode.TEAMS);
			instance.modeStats.teamsTimeStats = new GameOptions(GameMode.TEAMS_TIME);
			instance.modeStats.ctfStats = new GameOptions(GameMode.CTF);
			instance.modeStats.survivalStats = new GameOptions(GameMode.SURVIVAL);
			instance.modeStats.soccerStats = new GameOptions(GameMode.SOCCER);
		}
		// score and knownPlayers are derived from the default stats only, not from the per-mode
		// stats.
		instance.score.set(instance.modeStats.defaultStats.xp);
		// Copies the members into a new set, so later changes to knownPlayers leave the stats'
		// member collection untouched.
		instance.knownPlayers = new HashSet(instance.modeStats.defaultStats.members);
		// Rebuilt because the map from the constructor still points at the stats objects replaced
		// above. Its keys must match the constructor's.
		instance.statsByMode = new HashMap();
		instance.statsByMode.put(null, instance.modeStats.defaultStats);
		instance.statsByMode.put(GameMode.FFA, instance.modeStats.ffaStats);
		instance.statsByMode.put(GameMode.CTF, instance.modeStats.ctfStats);
		instance.statsByMode.put(GameMode.TEAMS, instance.modeStats.teamsStats);
		instance.statsByMode.put(GameMode.TEAMS_TIME, instance.modeStats.teamsTimeStats);
		instance.statsByMode.put(GameMode.FFA_TIME, instance.modeStats.ffaTimeStats);
		instance.statsByMode.put(GameMode.SURVIVAL, instance.modeStats.survivalStats);
		instance.statsByMode.put(GameMode.SOCCER, instance.modeStats.soccerStats);
	}
	
	/**
	 * With smallText set, the method returns "" without reading mode or resources. Otherwise it
	 * returns the localized name for each listed mode and "" for any other. A null mode with
	 * smallText false throws a NullPointerException from the switch.
	 */
	public static String getModeName(GameMode mode, boolean smallText, Resources resources)
	{
		String modeStr = "";
		if (smallText) {
			modeStr = "";
		} else {
			switch(mode)
			{
			case FFA: 
				modeStr = resources.getString(R.string.FFA);
				break;
			case FFA_TIME: 
				modeStr = resources.getString(R.string.FFA_TIME);
				break;
			case CTF: 
				modeStr = resources.getString(R.string.CTF);
				break;
			case TEAMS: 
				modeStr = resources.getString(R.string.TEAMS);
				break;
			case TEAMS_TIME: 
				modeStr = resources.getString(R.string.TEAMS_TIME);
				break;
			case SURVIVAL: 
				modeStr = resources.getString(R.string.SURVIVAL);
				break;
			case SOCCER: 
				modeStr = resources.getString(R.string.SOCCER);
				break;
			default: 
				modeStr = "";
				break;
			}
		}
		return modeStr;
	}
}
