/*
 * Maps xp to level by floor(sqrt(xp/500))+1 and to rank by a fourth root: 2000 xp is level 3, and
 * xpForLevel(3) returns 2000.
 */
package zenvivo.nebulous.game;

public class Experience {
	
	public static int levelFromXp(long exp) {
		// Negative xp gives 0, below the level 1 that 0 xp yields.
		return exp < 0 ? 0 : (int)Math.pow((double)exp / 500, .5) + 1;
	}
	
	public static long xpForLevel(int level) {
		return level > 0 && level > 1 ? (long)Math.pow(level - 1.0, 2) * 500L : 0;
	}

	public static int rankFromXp(long xp) {
		return xp < 0 ? 0 : (int)Math.pow((double)xp / 500, .25) + 1;
	}

	public static long xpForRank(int rank) {
		return rank > 0 && rank > 1 ? (long)Math.pow(rank - 1.0, 4) * 500L : 0;
	}
}
