/*
 * Checks that the players menu depends on names. With names off, the button raises a dialog and
 * the game menu stays. With names on, it opens the list. The Friends tab fills from the GetFriends
 * reply, and the Clan tab fills from GetClanInvites and puts the invites adapter on the list view.
 * Done returns to the game menu.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import zenvivo.nebulous.game.LobbyEntry;

public class PlayerListFragmentTest extends ScreenTestBase {
    @Test
    public void playersMenuNeedsNamesAndListsFriendsAndClanInvites() throws Exception {
        app.web();
        app.replies.put("/api/account/GetFriends",
                "{\"FriendRequests\":[{\"Id\":42,\"Name\":\"Ann\",\"ClanName\":\"Cats\",\"XP\":10,\"Relationship\":\"MUTUAL\"}]}");
        app.replies.put("/api/account/GetClanInvites", "{\"ClanInvites\":[{\"Name\":\"Dogs\"}]}");
        Settings.instance.loginTicket = "ticket";
        GameMenuFragment menu = app.open(Screen.GAME_MENU, GameMenuFragment.TAG);

        // Names are switched in Settings between clicks, so the same menu shows both outcomes.
        Settings.instance.namesEnabled = false;
        app.click(menu.ibPlayers);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Screen.GAME_MENU, app.activity.screen);

        Settings.instance.namesEnabled = true;
        app.click(menu.ibPlayers);
        assertEquals(Screen.PLAYERS_MENU, app.activity.screen);
        PlayerListFragment list = app.shown(PlayerListFragment.TAG);

        app.click(list.bFriends);
        // Both lists fill from web replies after the click, so their counts are awaited.
        AppScreens.await(() -> list.friendsAdapter.getCount() == 1);
        assertEquals("Ann", ((LobbyEntry) list.friendsAdapter.getItem(0)).name);

        app.click(list.bClan);
        AppScreens.await(() -> list.clanInvitesAdapter.getCount() == 1);
        assertEquals(list.clanInvitesAdapter, list.lvList.getAdapter());

        app.click(list.bDone);
        assertEquals(Screen.GAME_MENU, app.activity.screen);
    }
}
