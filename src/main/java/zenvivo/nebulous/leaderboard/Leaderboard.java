package zenvivo.nebulous.leaderboard;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Leaderboard implements Serializable {
	/** The board. */
	private ScoreBoard board = new ScoreBoard();
	private boolean dirty;
	/** Reset the leaderboard. */
	public void reset() {
		board = new ScoreBoard();
	}
	/**
	 * @return the highest submitted player ID.
	 */
	public long getHighestId() {
		return board.highestId;
	}
	
	/**
	 * Submit a score.
	 * @param id the player id
	 * @param name the player name
	 * @param score the score
	 */
	public void submit(long id, String name, int score) {
		// All list changes happen under the board's monitor, which getEntries also takes.
		synchronized (board) {
			// Non-positive scores and null or empty names are dropped without touching any list or
			// highestId.
			if (score <= 0 || name == null || name.length() == 0) {
				return;
			}
			// replace names containing unpaired surrogate chars
			for (int i = 0; i < name.length(); i++) {
				char ch = name.charAt(i);
				if (ch >= Character.MIN_SURROGATE && ch <= Character.MAX_SURROGATE) {
					
					// A surrogate is accepted only as a high surrogate followed by a low one. A
					// trailing high surrogate or a lone low one replaces the whole name.
					if (i == name.length() - 1 || ch < Character.MIN_HIGH_SURROGATE || ch > Character.MAX_HIGH_SURROGATE) {
						name = "[invalid]";
						break;
					}
	
					// Steps past the low surrogate so it is not checked again as a lone one.
					i++;
					
					char ch2 = name.charAt(i);
					if (ch2 < Character.MIN_LOW_SURROGATE || ch2 > Character.MAX_LOW_SURROGATE) {
						name = "[invalid]";
						break;
					}
				}
			}
	
			if (id > board.highestId) {
				board.highestId = id;
			}
			
			ScoreEntry se = board.findAllTime(id);
			ScoreEntry sew = board.findWeekly(id);
			ScoreEntry sed = board.findDaily(id);
			
			// A new entry starts at score 0, so the accepted score, which is always above 0,
			// overwrites it below.
			if (se == null) {
				se = new ScoreEntry();
				board.allTime.add(se);
			}
			if (sew == null) {
				sew = new ScoreEntry();
				board.weekly.add(sew);
			}
			if (sed == null) {
				sed = new ScoreEntry();
				board.daily.add(sed);
			}
			
			// Only an improvement updates the entry and resorts the list. A lower score leaves the
			// stored best in place.
			if (score > se.score) {
				
				se.id = id;
				se.score = score;
				se.name = name;
				se.date = new Date();
				Collections.sort(board.allTime);
			}
			// Each submit adds at most one entry per list, so one removal at index 100 drops the
			// lowest score after the sort. That may be the entry just added.
			if (board.allTime.size() > 100) {
				board.allTime.remove(100);
			}
	
			if (score > sed.score) {
				
				sed.id = id;
				sed.score = score;
				sed.name = name;
				sed.date = new Date();
				Collections.sort(board.daily);
			}
			if (board.daily.size() > 100) {
				board.daily.remove(100);
			}
			
			if (score > sew.score) {
				
				sew.id = id;
				sew.score = score;
				sew.name = name;
				sew.date = new Date();
				Collections.sort(board.weekly);
			}
			if (board.weekly.size() > 100) {
				board.weekly.remove(100);
			}
		}
	}
	/**
	 * Retrieve entries.
	 * @param period the period
	 * @param start the start of the list
	 * @param count the number of items
	 * @return the list of entries
	 */
	public List getEntries(Period period, int start, int count) {
		// The result holds the board's own ScoreEntry objects.
		List result = new LinkedList();
		synchronized (board) {
			List src = null; 
			if (period == Period.ALLTIME) {
				src = board.allTime;
			} else
			if (period == Period.WEEKLY) {
				src = board.weekly;
			} else
			if (period == Period.DAILY) {
				src = board.daily;
			}
			// Indexes outside 0..size-1 are skipped. For example, start 95 and count 10 on a
			// 100-entry list return 5 entries.
			for (int i = start; i < start + count; i++) {
				if (i >= 0 && i < src.size()) {
					result.add(src.get(i));
				}
			}
		}
		return result;
	}
}
