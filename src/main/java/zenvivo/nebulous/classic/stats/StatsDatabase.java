/*
 * Stores single-player statistics in a SQLite table with one row per game mode, plus an ALL row
 * for the totals across modes. onCreate and onUpgrade seed empty rows. getStats reads one row into
 * a GameOptions, and updateStats writes a GameOptions back, inserting the row if it is missing.
 * toDbName and fromDbName map between GameMode values and the text key in the gameMode column,
 * with null standing for ALL. Both throw for any mode they do not list, so a new game mode needs
 * an entry in both and a seeding step.
 */
package zenvivo.nebulous.classic.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.logging.AsyncLogger;

import java.util.logging.Level;

public class StatsDatabase extends SQLiteOpenHelper {


    public StatsDatabase(Context context) {
        // Version 4; raising it runs onUpgrade, which must seed any row the new version
        // introduces.
        super(context, "stats.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // gameMode is the primary key, so each mode key holds at most one row, and a second insert
        // for the same key fails.
        db.execSQL("CREATE TABLE single_player_stats (gameMode TEXT PRIMARY KEY,averageScore INT,bhCollidedCount INT,biggestBlob INT,blobsEaten INT,blobsLost INT,dotsEaten INT,ejectCount INT,gamesWon INT,highestScore INT,longestLife BIGINT,massEjected BIGINT,massGained BIGINT,timesRestarted INT,splitCount INT,smbhEatenCount INT,smbhCollidedCount INT,XP BIGINT )");
        // a null game mode stores the summary over all game modes
        insertStats(db, null, new GameOptions() );

        insertStats(db, GameMode.FFA, new GameOptions());
        insertStats(db, GameMode.FFA_TIME, new GameOptions());
        insertStats(db, GameMode.TEAMS, new GameOptions());
        insertStats(db, GameMode.TEAMS_TIME, new GameOptions());
        insertStats(db, GameMode.CTF, new GameOptions());
        insertStats(db, GameMode.SURVIVAL, new GameOptions());
        insertStats(db, GameMode.SOCCER, new GameOptions());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step adds the row for the mode introduced in that version. Example: upgrading from
        // 2 to 4 skips TEAMS_TIME and inserts SURVIVAL and SOCCER. An insert that fails returns -1
        // instead of throwing, and that result is ignored here.
        if (oldVersion < 2)
            insertStats(db, GameMode.TEAMS_TIME, new GameOptions());
        if (oldVersion < 3)
            insertStats(db, GameMode.SURVIVAL, new GameOptions());
        if (oldVersion < 4)
            insertStats(db, GameMode.SOCCER, new GameOptions());
    }

    /**
     * Left empty so that opening with an older version number keeps the data; SQLiteOpenHelper's
     * default onDowngrade would throw instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database only for this read and closes it in finally. Any failure, including an
     * unmapped mode rejected by toDbName, is logged and yields a blank GameOptions whose mode is
     * set to the requested one. The finally block still closes the database before that early
     * return.
     */
    public GameOptions getStats(GameMode gameMode) {



         GameOptions statsbuff = null;
         SQLiteDatabase db = null;

        try {

            // open the datebase
            db = getReadableDatabase();

            statsbuff = readStats(gameMode,
                    db);
        } catch (Exception e) {
            AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
            GameOptions ret = new GameOptions();
            ret.mode = gameMode;
            return ret;
        }
        finally {
            try
            {
                if(db != null) {
                    db.close();
                }
            }
            catch (Exception ex)
            {
                AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        return statsbuff;
    }

    /**
     * The caller owns db and must keep it open; only the cursor is closed here.
     */
    public GameOptions readStats(GameMode gameMode, SQLiteDatabase db)
    {
            GameOptions stats;

        String gameModeString = toDbName(gameMode);

            // Selects the row keyed by the mode string. Columns are read below by name, so the
            // projection order does not matter, but every column read must appear in it.
            Cursor c = db.query("single_player_stats",
                    new String[]{"gameMode", "averageScore", "bhCollidedCount",
                            "biggestBlob", "blobsEaten",
                            "blobsLost", "dotsEaten",
                            "ejectCount", "massEjected",
                            "massGained", "smbhEatenCount",
                            "smbhCollidedCount",
                            "longestLife", "gamesWon",
                            "XP","highestScore", "timesRestarted", "splitCount"
                    }, "gameMode=?",
                    new String[]{gameModeString}, null, null,
                    null);

            try {
                // When no row has this key, the result is a blank GameOptions whose mode is not
                // set here, unlike the error path of getStats, which sets it.
                if (c.moveToFirst()) {
                    stats = new GameOptions();
                    // Read back through fromDbName, so the ALL row yields a null mode.
                    stats.mode = fromDbName(c.getString(c.getColumnIndex("gameMode")));
                    stats.xp = c.getLong(c.getColumnIndex("XP"));
                    stats.dotsEaten = c.getInt(c.getColumnIndex("dotsEaten"));
                    stats.blobsEaten = c.getInt(c.getColumnIndex("blobsEaten"));
                    stats.blobsLost = c.getInt(c.getColumnIndex("blobsLost"));
                    stats.massGained = c.getLong(c.getColumnIndex("massGained"));
                    stats.massEjected = c.getLong(c.getColumnIndex("massEjected"));
                    stats.biggestBlob = c.getInt(c.getColumnIndex("biggestBlob"));
                    stats.highestScore = c.getInt(c.getColumnIndex("highestScore"));
                    stats.averageScore = c.getInt(c.getColumnIndex("averageScore"));
                    stats.timesRestarted = c.getInt(c.getColumnIndex("timesRestarted"));
                    stats.longestLife = c.getLong(c.getColumnIndex("longestLife"));
                    stats.gamesWon = c.getInt(c.getColumnIndex("gamesWon"));
                    stats.ejectCount = c.getInt(c.getColumnIndex("ejectCount"));
                    stats.splitCount = c.getInt(c.getColumnIndex("splitCount"));
                    stats.smbhEatenCount = c.getInt(c.getColumnIndex("smbhEatenCount"));
                    stats.smbhCollidedCount = c.getInt(c.getColumnIndex("smbhCollidedCount"));
                    stats.bhCollidedCount = c.getInt(c.getColumnIndex("bhCollidedCount"));
                } else {
                    stats = new GameOptions();
                }
            } finally {
                if(c!=null)
                {
                    c.close(); // close the cursor
                }

            }

        return stats;
    }


    private boolean insertStats(SQLiteDatabase db, GameMode gameMode, GameOptions stats)  {
        boolean success;

        // insert returns -1 on failure, such as a duplicate gameMode key, and that becomes false.
        success = db.insert("single_player_stats", null, toContentValues(toDbName(gameMode), stats)) != -1;
        return success;
    }


    /**
     * Opens its own writable database and closes it before returning; an unmapped mode throws from
     * toDbName.
     */
    public boolean updateStats(GameMode gameMode, GameOptions stats) {
        SQLiteDatabase db = getWritableDatabase();
        String gameModeString = toDbName(gameMode);
        // update returns the number of rows changed; with gameMode as the primary key, that number
        // is 0 or 1.
        long ret = db.update("single_player_stats", toContentValues(gameModeString, stats), "gameMode=?",
                new String[]{gameModeString});
        // update changes no row when the mode's row is missing; the row is then inserted
        boolean saved = ret > 0 || insertStats(db, gameMode, stats);

        db.close();

        return saved;
    }

    private ContentValues toContentValues(String gameModeString, GameOptions value) {
        ContentValues cv = new ContentValues();

        // Each key must match a CREATE TABLE column name; a name missing from the table makes the
        // insert or update fail.
        cv.put("gameMode", gameModeString);
        cv.put("averageScore", value.averageScore);
        cv.put("bhCollidedCount", value.bhCollidedCount);
        cv.put("biggestBlob", value.biggestBlob);
        cv.put("blobsEaten", value.blobsEaten);
        cv.put("blobsLost", value.blobsLost);
        cv.put("dotsEaten", value.dotsEaten);
        cv.put("ejectCount", value.ejectCount);
        cv.put("massEjected", value.massEjected);
        cv.put("massGained", value.massGained);
        cv.put("smbhEatenCount", value.smbhEatenCount);
        cv.put("smbhCollidedCount", value.smbhCollidedCount);
        cv.put("longestLife", value.longestLife);
        cv.put("gamesWon", value.gamesWon);
        // The field is xp but the column is XP; readStats reads the same XP column.
        cv.put("XP", value.xp);
        cv.put("highestScore", value.highestScore);
        cv.put("timesRestarted", value.timesRestarted);
        cv.put("splitCount", value.splitCount);

        return cv;
    }


    private String toDbName(GameMode mode)
    {
        // convert from GameMode to the string stored in the gameMode column
        if (mode == null)
        {
            // used to represent all game modes
            return "ALL";
        }
        // Each returned key must match a case in fromDbName, so that a row reads back as the same
        // mode.
        switch (mode)
        {

            case FFA_TIME:
                return "FFA_TIME";

            case FFA:
                return "FFA";


            case TEAMS:
                return "TEAMS";


            case TEAMS_TIME:
                return "TEAMS_TIME";


            case CTF:
                return "CTF";


            case SURVIVAL:
                return "SURVIVAL";

            case SOCCER:
                return "SOCCER";


            // Any other mode throws here; getStats catches the exception, but updateStats does
            // not.
            default:
                throw new RuntimeException("Failed to convert gameMode to String");
        }
    }

    /**
     * Inverse of toDbName; a key with no case throws after the switch, and a null key throws
     * NullPointerException from the string switch.
     */
    private GameMode fromDbName(String gameMode) {
        switch(gameMode) {
            case "ALL":
                return null;
            case "FFA_TIME":
                return GameMode.FFA_TIME;
            case "FFA":
                return GameMode.FFA;
            case "TEAMS":
                return GameMode.TEAMS;
            case "TEAMS_TIME":
                return GameMode.TEAMS_TIME;
            case "CTF":
                return GameMode.CTF;
            case "SURVIVAL":
                return GameMode.SURVIVAL;
            case "SOCCER":
                return GameMode.SOCCER;
        }
        throw new RuntimeException("Failed to convert gameModeString to GameMode");

    }

}
