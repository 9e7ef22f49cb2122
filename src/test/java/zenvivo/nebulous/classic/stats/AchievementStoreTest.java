/*
 * Saves one achievement twice and another once through AchievementStore, then expects exactly the
 * two distinct achievements back.
 */
package zenvivo.nebulous.classic.stats;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import zenvivo.nebulous.game.Achievement;

@RunWith(RobolectricTestRunner.class)
public class AchievementStoreTest {

    @Test
    public void earnedAchievementIsStoredOnceAndReadBack() {
        AchievementStore store = new AchievementStore(RuntimeEnvironment.getApplication());
        store.saveAchievement(Achievement.DOT_MUNCHER);
        store.saveAchievement(Achievement.DOT_MUNCHER);
        store.saveAchievement(Achievement.DOT_NIBBLER);

        // The repeated DOT_MUNCHER save must not add a second entry. Comparing as sets ignores the
        // order in which loadAchievements returns them.
        assertEquals(2, store.loadAchievements().size());
        assertEquals(new HashSet<>(Arrays.asList(Achievement.DOT_NIBBLER, Achievement.DOT_MUNCHER)),
                new HashSet<>(store.loadAchievements()));
        store.close();
    }
}
