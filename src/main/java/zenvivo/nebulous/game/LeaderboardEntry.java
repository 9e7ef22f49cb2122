package zenvivo.nebulous.game;

/**
 * One row of a score board: a player's name and score.
 */
public class LeaderboardEntry {
	public String name;
	public int score;

	public LeaderboardEntry(String name, int score) {
		this.name = name;
		this.score = score;
	}
}
