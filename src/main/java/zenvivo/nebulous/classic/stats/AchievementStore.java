/*
 * Keeps the set of unlocked achievements in an SQLite file with one table whose only column, the
 * integer primary key AchieveID, holds an achievement id. saveAchievement writes one id per call
 * and loadAchievements turns the stored ids back into the matching entries of Achievement.ALL.
 * Each public call opens its own database handle and closes it before returning, so no connection
 * is held between calls.
 */
package zenvivo.nebulous.classic.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zenvivo.nebulous.game.Achievement;

import java.util.ArrayList;
import java.util.List;

/**
 * Database to store achievements
 */
public class AchievementStore extends SQLiteOpenHelper
{
	private static final int SCHEMA_VERSION = 1;
	private static final String TABLE_NAME = "single_player_stats";
	private static final String FILE_NAME = "achievements.db";
	private static final String KEY_ID = "AchieveID";

	public AchievementStore(final Context context)
	{
		super(context, FILE_NAME, null, SCHEMA_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		db.execSQL(new StringBuilder("CREATE TABLE ").append(TABLE_NAME).append(" (").append(KEY_ID)
				  .append(" INT PRIMARY KEY )").toString());
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{

	}

	/**
	 * Routes downgrades to the empty onUpgrade, so opening the file with a newer schema version
	 * keeps its rows instead of taking the base class's default downgrade path, which throws.
	 */
	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{
		onUpgrade(db, oldVersion, newVersion);
	}

	public List<Achievement> loadAchievements()
	{
		final List<Achievement> target = new ArrayList<Achievement>();
		SQLiteDatabase db = getReadableDatabase();
		final Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		try
		{
			if (c.moveToFirst())
			{
				do
				{
					// Ids that match no entry in Achievement.ALL are skipped, so a stale row never
					// adds null to the list.
					final Achievement newAchievement = findAchievement(c.getInt(c.getColumnIndex(KEY_ID)));
					if (newAchievement != null)
					{
						target.add(newAchievement);
					}
				} while (c.moveToNext());
			}
		} finally
		{
			if (c != null)
			{
				c.close();
			}
			if (db != null)
			{
				db.close();
			}
		}

		return target;
	}

	public boolean saveAchievement(final Achievement achievement)
	{
		SQLiteDatabase db = getWritableDatabase();
		// CONFLICT_REPLACE makes saving an already stored id overwrite its row, so the table never
		// holds duplicates; insertWithOnConflict returns -1 on error, which becomes false.
		long returnVal = db.insertWithOnConflict(TABLE_NAME, null, toContentValues(achievement),
												 SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
		return returnVal != -1;
	}

	private ContentValues toContentValues(final Achievement achievement)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_ID, achievement.achievementId);
		return contentValues;
	}

	private Achievement findAchievement(final int achievementId)
	{
		// Linear scan returning the first constant with a matching id, or null when none matches.
		for (Achievement candidate : Achievement.ALL)
		{
			if (candidate.achievementId == achievementId)
			{
				return candidate;
			}
		}
		return null;
	}
}
