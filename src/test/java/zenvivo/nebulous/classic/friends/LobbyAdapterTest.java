/*
 * Checks flagging a lobby through the confirm dialog's listener: FlagConfirmListener wraps a
 * FlagLobbyListener for the lobby named "rude", and its click removes that row from LobbyAdapter
 * and records the name in Settings.instance.pendingIds. Settings.instance, its pendingIds set and
 * its client are replaced first, since the listeners reach them through the singleton.
 */
package zenvivo.nebulous.classic.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.model.GameListing;

@RunWith(RobolectricTestRunner.class)
public class LobbyAdapterTest {

    @Test
    public void aFlaggedLobbyLeavesTheListAndIsRemembered() {
        Settings.instance = new Settings();
        Settings.instance.pendingIds = new HashSet();
        Settings.instance.client = new GameClient(state -> { }, null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GameListing> lobbies = new ArrayList<>();
        lobbies.add(new GameListing(7, "rude", 3, 8, 0, GameMode.FFA, MapSize.NORMAL));
        lobbies.add(new GameListing(8, "nice", 2, 8, 0, GameMode.CTF, MapSize.NORMAL));
        LobbyAdapter adapter = new LobbyAdapter(activity, lobbies, null);

        // The click is made with a null dialog and button 0, so this path needs no dialog object.
        new FlagConfirmListener(new FlagLobbyListener(adapter, "rude", 7)).onClick(null, 0);

        assertEquals(1, adapter.getCount());
        // The adapter's own lobbies list loses the row, leaving only "nice".
        assertEquals("nice", adapter.lobbies.get(0).name);
        assertTrue("the next lobby list leaves it out", Settings.instance.pendingIds.contains("rude"));
    }
}
