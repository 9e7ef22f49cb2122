/*
 * Loads SoundManager's sounds into a Robolectric shadow SoundPool and marks every raw sound as
 * loaded. It then checks which resources playSound plays for an entity event. An eat-blob event
 * with all four coordinates equal is heard exactly once. A split event 800 apart on the first
 * axis, and any event while muted, stay silent.
 */
package zenvivo.nebulous.classic.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.entity.message.EatBlobMessage;
import zenvivo.nebulous.entity.message.SplitMessage;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private SoundManager sounds;
    private ShadowSoundPool pool;

    @Before
    public void load() throws Exception {
        Settings.instance = new Settings();
        sounds = new SoundManager();
        sounds.loadSounds(RuntimeEnvironment.getApplication());
        // soundPool is private, so reflection reads it to wrap it in its shadow.
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        pool = shadowOf((SoundPool) field.get(sounds));
        // Marks each of the ten raw sounds as successfully loaded before any test plays one.
        for (int raw : new int[]{R.raw.eat_dot, R.raw.eat_blob, R.raw.blob_explode, R.raw.blob_lost, R.raw.recombine,
                R.raw.eat_smbh, R.raw.eject, R.raw.split, R.raw.achieve_dq_sound, R.raw.timer_warning}) {
            pool.notifyResourceLoaded(raw, true);
        }
    }

    @Test
    public void entityEventPlaysItsSound() {
        // All four coordinates are 500, and the last two arguments are the same in both tests. The
        // eat_blob sound must play exactly once and no split sound may play.
        sounds.playSound(new EatBlobMessage(), 500, 500, 500, 500, 20, 1000);

        assertTrue(pool.wasResourcePlayed(R.raw.eat_blob));
        assertEquals(1, pool.getResourcePlaybacks(R.raw.eat_blob).size());
        assertFalse(pool.wasResourcePlayed(R.raw.split));
    }

    @Test
    public void farRightOrMutedEventsStaySilent() {
        // The first coordinate here is 900 against 100, 800 apart, the case the test calls far
        // right. Muting is then set before an eat-blob event that would otherwise be heard.
        sounds.playSound(new SplitMessage(1), 900, 500, 100, 500, 20, 1000);
        sounds.muted = true;
        sounds.playSound(new EatBlobMessage(), 500, 500, 500, 500, 20, 1000);

        assertFalse(pool.wasResourcePlayed(R.raw.split));
        assertFalse(pool.wasResourcePlayed(R.raw.eat_blob));
    }
}
