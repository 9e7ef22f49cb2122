/*
 * Checks Experience's conversions at worked points: level 3 starts at 2000 xp and rank 3 at 8000.
 * One xp below either threshold falls a step, and negative xp gives level 0.
 */
package zenvivo.nebulous.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExperienceTest {

	@Test
	public void levelAndXpAreInverse() {
		assertEquals(3, Experience.levelFromXp(2000));
		assertEquals(2, Experience.levelFromXp(1999));
		assertEquals(2000, Experience.xpForLevel(3));
		assertEquals(1, Experience.levelFromXp(Experience.xpForLevel(1)));
		assertEquals(0, Experience.levelFromXp(-1));
	}

	@Test
	public void rankUsesTheFourthRoot() {
		assertEquals(3, Experience.rankFromXp(8000));
		assertEquals(8000, Experience.xpForRank(3));
		assertEquals(2, Experience.rankFromXp(Experience.xpForRank(3) - 1));
	}
}
