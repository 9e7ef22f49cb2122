package zenvivo.nebulous.classic.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import zenvivo.nebulous.classic.model.StorageUtils;
import zenvivo.nebulous.logging.AsyncLogger;

import java.io.File;
import java.util.logging.Level;

public class DatabaseBackup
{
	/**
	 * Loads stats database from external storage and returns the score
	 *
	 * @param context The current context.
	 */
	public static long loadStats(final Context context)
	{
		long high = -1;
		if (StorageUtils.isExternalStorageReadable())
		{
			StatsDatabase statsDatabase = null;
			try
			{
				final File sd = Environment.getExternalStorageDirectory();
				final File directory = new File(sd, "//NebulousClassic//");
				directory.mkdirs();   //Ensure that directory exists!
				final File currentDB = new File(sd, "//NebulousClassic//stats.db");
				statsDatabase = new StatsDatabase(context);
				final SQLiteDatabase db = SQLiteDatabase.openDatabase(currentDB.getAbsolutePath(), null,
																	  SQLiteDatabase.OPEN_READONLY);

				final StatsDatabase.SinglePlayerStatData statData = statsDatabase.load(null, db);
				high = statData.score;
			} catch (final Exception e)
			{
				AsyncLogger.logException(Level.SEVERE, e.getMessage(), e);
			} finally
			{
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
	public static boolean restoreDatabases()
	{
		boolean success = false;
		if (StorageUtils.isExternalStorageReadable())
		{
			try
			{
				final File sd = Environment.getExternalStorageDirectory();
				final File data = Environment.getDataDirectory();

				final File statsBackup;
				final File realStats;
				final File statsTempFile;

				final File achievementsBackup;
				final File realAchievements;
				final File achievementsTempFile;

				statsBackup = new File(sd, "//NebulousClassic//stats.db");
				realStats = new File(data, "//data//zenvivo.nebulous.classic//databases//stats.db");
				statsTempFile = new File(data, "//data//zenvivo.nebulous.classic//databases//stats_temp.db");

				achievementsBackup = new File(sd, "//NebulousClassic//achievements.db");
				realAchievements = new File(data, "//data//zenvivo.nebulous.classic//databases//achievements.db");
				achievementsTempFile = new File(data, "//data//zenvivo.nebulous.classic//databases//achievements_temp.db");

				//existing files are "rotated" to not lose data
				statsTempFile.delete();
				achievementsTempFile.delete();

				realStats.renameTo(statsTempFile);    //The contents of realStats now "inside" statsTempFile
				realAchievements.renameTo(achievementsTempFile);

				//then the real database is replaced with the backup data
				StorageUtils.copyFile(statsBackup, realStats);
				StorageUtils.copyFile(achievementsBackup, realAchievements);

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
	public static boolean backupDatabases()
	{
		boolean result = false;
		if (StorageUtils.isExternalStorageMounted())
		{
			try
			{
				final File sd = Environment.getExternalStorageDirectory();
				final File data = Environment.getDataDirectory();

				final File statsBackup;
				final File realStats;

				final File achievementsBackup;
				final File realAchievements;

				statsBackup = new File(sd, "//NebulousClassic//stats.db");
				realStats = new File(data, "//data//zenvivo.nebulous.classic//databases//stats.db");

				achievementsBackup = new File(sd, "//NebulousClassic//achievements.db");
				realAchievements = new File(data, "//data//zenvivo.nebulous.classic//databases//achievements.db");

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
