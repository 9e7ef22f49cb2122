/*
 * Exercises Player through its recording calls (kills, hits, collisions, ejects, splits, dots,
 * survival and mode results) and then checkAchievements or updateTimeAchievements, asserting
 * per-life stats, account totals, pending achievements and daily-quest goals. Each test builds its
 * own player whose timers start at T, so every time is an offset from that clock. Achievement
 * checks take the mode, the visibility and the current time, and clearFrameFlags is called between
 * two checks when the second must report only what is new.
 */
package zenvivo.nebulous.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A player's per-life stats, account totals, achievements and daily-quest goals. */
public class PlayerTest {

	/**
	 * Base clock in ms, so that test times can be written as T plus an offset.
	 */
	private static final long T = 1_000_000L;

	private static Player player(boolean profileLoaded) {
		Player p = new Player(1, 1, 0, 0, "me", 0, 0, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "");
		// totals.locked takes profileLoaded; with false, checkAchievements grants nothing, as
		// achievementsWaitForTheLoadedProfile shows.
		p.totals.locked = profileLoaded;
		// Timers start at T, so the time achievements are measured from there.
		p.resetTimers(T);
		return p;
	}

	private static Player victim(int id) {
		return new Player(id, id, 0, id, "v" + id, 0, 0, GameMode.FFA, Visibility.PUBLIC, Presence.ONLINE, "");
	}

	private static Blob blob(float mass) {
		// Only the last argument, the mass, is set.
		return new Blob(0, 0, 0, 0, 0, 0, 0, mass);
	}

	@Test
	public void killsCountForTheLifeAndTheAccountAndRepeatsOnOnePlayerPayLess() {
		Player p = player(true);
		Player v = victim(2);
		// Same victim twice: 400 mass gained but only 300 points and 300 xp, and the two kills 1 s
		// apart make a streak of 2.
		p.recordKill(v, blob(200), T + 1000, GameMode2.SINGLE);
		p.recordKill(v, blob(200), T + 2000, GameMode2.SINGLE);

		assertEquals(Arrays.asList(2, 400, 300L, 2), Arrays.asList(p.stats.eats, p.stats.massGained, p.stats.points, p.stats.killStreak));
		assertEquals(Arrays.asList(2, 400L, 300L), Arrays.asList(p.totals.blobsEaten, p.totals.massGained, p.totals.xp));

		// more than 5 s after the last kill the streak starts again
		p.recordKill(victim(3), blob(10), T + 7001, GameMode2.SINGLE);
		assertEquals(1, p.stats.killStreak);
	}

	@Test
	public void aQuickStreakUnlocksTheGulpAndBlobTiersOnceAndPaysTheirReward() {
		Player p = player(true);
		for (int i = 0; i < 9; i++) {
			// Nine kills 100 ms apart, each on a new victim, all well inside the 5 s streak
			// window.
			p.recordKill(victim(10 + i), blob(1), T + i * 100, GameMode2.SINGLE);
		}
		long xp = p.totals.xp;
		p.checkAchievements(GameMode.FFA, Visibility.PUBLIC, T + 1000);

		List<Achievement> earned = Arrays.asList(Achievement.QUADRA_GULP, Achievement.MULTI_GULP, Achievement.BLOBICIDE);
		assertEquals(earned, p.pendingAchievements);
		assertTrue(p.totals.members.containsAll(earned));
		// The three unlocks together pay 1000 + 2000 + 500 = 3500 xp on top of the kill xp.
		assertEquals(xp + 1000 + 2000 + 500, p.totals.xp);

		p.clearFrameFlags();
		// A second check 100 ms later finds the three already in members, so nothing is pending
		// and no xp is paid again.
		p.checkAchievements(GameMode.FFA, Visibility.PUBLIC, T + 1100);
		assertTrue(p.pendingAchievements.isEmpty());
		assertEquals(xp + 3500, p.totals.xp);
	}

	@Test
	public void achievementsWaitForTheLoadedProfile() {
		Player p = player(false);
		// 21 minutes alive would be long enough for the time achievements, yet an unloaded profile
		// gets none.
		p.checkAchievements(GameMode.FFA, Visibility.PUBLIC, T + 21 * 60 * 1000);
		assertTrue(p.pendingAchievements.isEmpty());
		assertTrue(p.totals.members.isEmpty());
	}

	@Test
	public void timeAchievementsCountFromTheLastHitCollisionAndSpawn() {
		Player p = player(true);
		p.recordHit(T + 60_000);
		Pellet2 blackHole = new Pellet2(0, 0, 0, false);
		// The 7 is kept as lastAttackerId, and the collision counts a lost blob.
		p.recordCollision(blackHole, T + 60_000, 7);
		assertEquals(Arrays.asList(1, 1, 1, 7), Arrays.asList(p.stats.hits, p.totals.blobsLost, p.totals.bhCollidedCount, p.stats.lastAttackerId));

		// At 5 minutes after T (4 after the hit) none is due yet; at 20 minutes all three unlock
		// in one check.
		p.checkAchievements(GameMode.FFA, Visibility.PUBLIC, T + 5 * 60_000 + 1);
		assertTrue(p.pendingAchievements.isEmpty());

		p.checkAchievements(GameMode.FFA, Visibility.PUBLIC, T + 20 * 60_000 + 1);
		assertEquals(Arrays.asList(Achievement.DODGEY, Achievement.SELF_CONTAINED, Achievement.SURVIVALIST), p.pendingAchievements);
	}

	@Test
	public void splittingOrEjectingForfeitsSingleHandedly() {
		Player clean = player(true);
		Player ejector = player(true);
		// Ejecting 12 mass and one split are counted both for the life and for the account.
		ejector.recordEject(12f);
		ejector.recordSplit();
		assertEquals(Arrays.asList(1, 12, 1, 1, 12L), Arrays.asList(ejector.stats.ejects, ejector.stats.massEjected,
				ejector.stats.splits, ejector.totals.ejectCount, ejector.totals.massEjected));
		assertEquals(1, ejector.totals.splitCount);
		for (Player p : Arrays.asList(clean, ejector)) {
			// Cell 0 is set to 6000 mass; updateCellStats carries that into bestScore,
			// highestScore and biggestBlob.
			p.cells[0].reset(1, 1, 0, 0, 0, 0, 0, 6000f);
			p.updateCellStats();
			p.checkAchievements(GameMode.FFA, Visibility.PUBLIC, T + 1);
		}
		assertEquals(Arrays.asList(6000, 6000, 6000), Arrays.asList(clean.stats.bestScore, clean.totals.highestScore, clean.totals.biggestBlob));
		assertTrue(clean.totals.members.contains(Achievement.SINGLE_HANDEDLY));
		assertTrue(clean.totals.members.contains(Achievement.RAPID_ASCENSION));
		// The eject and split keep SINGLE_HANDEDLY from the ejector even at the same mass.
		assertFalse(ejector.totals.members.contains(Achievement.SINGLE_HANDEDLY));
	}

	@Test
	public void modeScoresAndWinsUnlockTheModeAchievementsAndCountAGameWon() {
		Player p = player(true);
		// Three CTF results, then a CTF win, give both CTF achievements.
		for (int i = 0; i < 3; i++) {
			p.checkModeAchievement(GameMode.CTF);
		}
		// 150 s left in CTF: 150 * 5000 / 300 = 2500, halved for the winner
		p.updateTimeAchievements(GameMode.CTF, true, 150, 3, 0, Visibility.PUBLIC);
		assertEquals(Arrays.asList(Achievement.CTF_HAT_TRICK, Achievement.CTF_DOMINATION), p.pendingAchievements);
		assertEquals(1250L, p.stats.points);
		assertTrue(p.stats.timeModePlayed);
		assertEquals(1, p.totals.gamesWon);

		Player survivor = player(true);
		// recordSurvived queues I_WILL_SURVIVE by itself, without a checkAchievements call.
		survivor.recordSurvived();
		assertEquals(Arrays.asList(Achievement.I_WILL_SURVIVE), survivor.pendingAchievements);
	}

	@Test
	public void dailyQuestGoalsCompleteAtTheirTargetInPublicGamesOnly() {
		Player p = player(true);
		p.mode = Goal.collectXDots;
		for (int i = 0; i < Goal.collectXDots.target - 1; i++) {
			// One dot short of the target.
			p.recordDotEaten();
		}
		p.checkAchievements(GameMode.FFA, Visibility.PUBLIC, T + 1);
		assertFalse(p.achieved);
		p.clearFrameFlags();

		p.recordDotEaten();
		// The target is now reached, but a private game does not complete the goal.
		p.checkAchievements(GameMode.FFA, Visibility.PRIVATE, T + 2);
		assertFalse(p.achieved);
		p.clearFrameFlags();

		long points = p.stats.points;
		// The same count in a public game completes it, sets achievementBlocked and adds the
		// goal's timeMs to points.
		p.checkAchievements(GameMode.FFA, Visibility.PUBLIC, T + 3);
		assertTrue(p.achieved);
		assertTrue(p.achievementBlocked);
		assertEquals(points + Goal.collectXDots.timeMs, p.stats.points);

		Player winner = player(true);
		winner.mode = Goal.winSoccer;
		// A CTF win does not meet the soccer goal; the soccer win does, and the reward lands in
		// totals.xp, which started at 0.
		winner.updateTimeAchievements(GameMode.CTF, true, 0, 0, -1, Visibility.PUBLIC);
		assertFalse(winner.achieved);
		winner.updateTimeAchievements(GameMode.SOCCER, true, 0, 0, -1, Visibility.PUBLIC);
		winner.checkAchievements(GameMode.SOCCER, Visibility.PUBLIC, T + 1);
		assertEquals((long) Goal.winSoccer.timeMs, winner.totals.xp);
	}
}
