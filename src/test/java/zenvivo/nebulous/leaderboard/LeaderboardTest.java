/*
 * Submits scores to a Leaderboard and reads them back through getEntries(period, offset, count) as
 * name:score strings, checking order, per-player bests, dropped entries, the hundred-entry cap and
 * name cleanup.
 */
package zenvivo.nebulous.leaderboard;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LeaderboardTest {

	private static List<String> names(List entries) {
		List<String> out = new ArrayList<String>();
		for (Object o : entries) {
			ScoreEntry e = (ScoreEntry) o;
			out.add(e.name + ":" + e.score);
		}
		return out;
	}

	@Test
	public void eachBoardKeepsEveryPlayersBestScoreHighestFirst() {
		Leaderboard board = new Leaderboard();
		board.submit(1, "ann", 300);
		board.submit(2, "bob", 500);
		// ann's lower later score leaves 300, while cy's higher one replaces 400.
		board.submit(1, "ann", 200);
		board.submit(3, "cy", 400);
		board.submit(3, "cy", 600);
		// A zero score and an empty name are both kept off the boards.
		board.submit(4, "dee", 0);
		board.submit(5, "", 900);

		for (Period period : Period.values()) {
			assertEquals(Arrays.asList("cy:600", "bob:500", "ann:300"), names(board.getEntries(period, 0, 10)));
		}
		assertEquals(Arrays.asList("bob:500"), names(board.getEntries(Period.DAILY, 1, 1)));
		assertEquals(3, board.getHighestId());
	}

	@Test
	public void boardsHoldAHundredAndBrokenNamesAreReplaced() {
		Leaderboard board = new Leaderboard();
		// 101 players; only the top 100 stay, so p1 with score 1 is dropped.
		for (int i = 1; i <= 101; i++) {
			board.submit(i, "p" + i, i);
		}
		List all = board.getEntries(Period.ALLTIME, 0, 200);
		assertEquals(100, all.size());
		assertEquals("p101:101", names(all).get(0));
		assertEquals("p2:2", names(all).get(99));

		board.reset();
		// A lone high surrogate, at the end or inside the name, turns the name into [invalid]; a
		// complete surrogate pair is kept.
		board.submit(1, "a\uD800", 5);
		board.submit(2, "b\uD800x", 4);
		board.submit(3, "ok\uD83D\uDE00", 3);
		assertEquals(Arrays.asList("[invalid]:5", "[invalid]:4", "ok\uD83D\uDE00:3"), names(board.getEntries(Period.WEEKLY, 0, 10)));
	}
}
