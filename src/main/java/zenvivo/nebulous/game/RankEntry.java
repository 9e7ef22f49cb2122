package zenvivo.nebulous.game;

/**
 * One row of an XP board: a name, its XP and its 1-based rank on the board.
 */
public class RankEntry {
	public String name;
	public long xp;
	public int rank;

	public RankEntry(String name, long xp) {
		this.name = name;
		this.xp = xp;
	}
}
