package zenvivo.nebulous.classic.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import zenvivo.nebulous.classic.model.StorageUtils;
import zenvivo.nebulous.game.GameOptions;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.File;
import java.util.logging.Level;

public class DatabaseBackup
{
	/**
	 * Loads stats database from external storage and returns its XP
	 *
	 * @param context The current context.
	 */
	public static long loadStats(final Context context)
	{
		long high = -1;
		if (StorageUtils.isExternalStorageReadable())
		{
			StatsDatabase statsDatabase = null;
			SQLiteDatabase db = null;
			try
			{
				final File sd = Environment.getExternalStorageDirectory();
				final File directory = new File(sd, "//NebulousClassic//");
				directory.mkdirs();   //Ensure that directory exists!
				final File currentDB = new File(sd, "//NebulousClassic//stats.db");
				statsDatabase = new StatsDatabase(context);
				db = SQLiteDatabase.openDatabase(currentDB.getAbsolutePath(), null,
																	  SQLiteDatabase.OPEN_READONLY);

				final GameOptions statData = statsDatabase.readStats(null, db);
				db.close();
				high = statData.xp;
			} catch (final Exception e)
			{
				AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
			} finally
			{
				if (db != null && db.isOpen())
				{
					db.close();
				}
				if (statsDatabase != null)
				{
					statsDatabase.close();
				}
			}
		}
		return high;
	}

	/**
	 * Restores the stats and achievements databases from the backup copies on external storage.
	 */
	public static boolean restoreDatabases(final Context context)
	{
		boolean success = false;
		if (StorageUtils.isExternalStorageReadable())
		{
			try
			{
				final File sd = Environment.getExternalStorageDirectory();

				final File statsBackup;
				final File realStats;
				final File statsTempFile;

				final File achievementsBackup;
				final File realAchievements;
				final File achievementsTempFile;

				statsBackup = new File(sd, "//NebulousClassic//stats.db");
				realStats = context.getDatabasePath("stats.db");
				statsTempFile = context.getDatabasePath("stats_temp.db");

				achievementsBackup = new File(sd, "//NebulousClassic//achievements.db");
				realAchievements = context.getDatabasePath("achievements.db");
				achievementsTempFile = context.getDatabasePath("achievements_temp.db");

				//the backups are first copied next to the live files, so a missing backup leaves the live data as it was
				statsTempFile.delete();
				achievementsTempFile.delete();

				StorageUtils.copyFile(statsBackup, statsTempFile);
				StorageUtils.copyFile(achievementsBackup, achievementsTempFile);

				//then the real database is replaced with the backup data
				realStats.delete();
				statsTempFile.renameTo(realStats);
				realAchievements.delete();
				achievementsTempFile.renameTo(realAchievements);

				success = true;

			} catch (final Exception e)
			{
				AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
			}
		}
		return success;
	}

	/**
	 * Copies the stats and achievements databases to the NebulousClassic directory on external storage.
	 */
	public static boolean backupDatabases(final Context context)
	{
		boolean result = false;
		if (StorageUtils.isExternalStorageMounted())
		{
			try
			{
				final File sd = Environment.getExternalStorageDirectory();

				final File statsBackup;
				final File realStats;

				final File achievementsBackup;
				final File realAchievements;

				statsBackup = new File(sd, "//NebulousClassic//stats.db");
				realStats = context.getDatabasePath("stats.db");

				achievementsBackup = new File(sd, "//NebulousClassic//achievements.db");
				realAchievements = context.getDatabasePath("achievements.db");

				final File mediaFile = new File(sd + "//NebulousClassic//");
				mediaFile.mkdir();    //ensuring that this directory is used for backup

				statsBackup.delete();
				statsBackup.createNewFile();
				StorageUtils.copyFile(realStats, statsBackup);

				achievementsBackup.delete();
				achievementsBackup.createNewFile();
				StorageUtils.copyFile(realAchievements, achievementsBackup);

				result = true;

			} catch (final Exception e)
			{
				AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
			}
		}
		return result;
	}
}
