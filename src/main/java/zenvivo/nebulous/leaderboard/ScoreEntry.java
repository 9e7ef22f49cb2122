/*
 * One leaderboard row whose natural order puts higher scores first.
 */
package zenvivo.nebulous.leaderboard;

import java.io.Serializable;
import java.util.Date;

public class ScoreEntry implements Serializable, Comparable {
	long id;
	public int score;
	public String name;
	public Date date;
	@Override
	public int compareTo(Object o) {
		return compareScore((ScoreEntry)o);
	}
	public int compareScore(ScoreEntry other) {
		// With 50 against 80, this gives 30, so 80 sorts before 50.
		return other.score - score;
	}
}
