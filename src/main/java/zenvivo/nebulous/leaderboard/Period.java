package zenvivo.nebulous.leaderboard;

/**
 * Selects which ScoreBoard list Leaderboard.getEntries reads.
 */
public enum Period {
	/** The daily period.  */
	DAILY,
	/** The weekly period.  */
	WEEKLY,
	/** The all time period.  */
	ALLTIME
}
