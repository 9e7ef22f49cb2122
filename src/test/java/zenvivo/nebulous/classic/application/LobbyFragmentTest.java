/*
 * Feeds lobby updates and chat straight into the client's callbacks and checks how the lobby
 * screen reacts. The members list fills with the entries sent. Start is disabled while Ann is
 * first and enabled once Me is first. A chat message shows as sender, colon and text. Back leaves
 * for the lobby browser.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zenvivo.nebulous.lobby.GroupLobbyChatMessage;
import zenvivo.nebulous.lobby.GroupLobbyUpdate;

public class LobbyFragmentTest extends ScreenTestBase {
    @Test
    public void theHostCanStartMembersAndChatShowAndBackLeaves() {
        // The alias Me matches the second entry of the first update and the only entry of the
        // second.
        Settings.instance.playerAlias = "Me";
        app.open(Screen.LOBBY_BROWSER_MENU, LobbyBrowserFragment.className);
        LobbyFragment lobby = app.open(Screen.IN_LOBBY, LobbyFragment.TAG);

        // A lobby update from the server: members in order, the first is the host.
        GroupLobbyUpdate update = new GroupLobbyUpdate();
        update.entries.add("Ann");
        update.entries.add("Me");
        Settings.instance.client.onGroupLobbyUpdate(update);
        // Each callback is followed by AppScreens.idle, so that work the client posts to the
        // screen runs before the asserts.
        AppScreens.idle();
        assertEquals(2, lobby.playersAdapter.getCount());
        assertFalse(lobby.bStart.isEnabled());
        // Removing Ann leaves Me first in the list, the host position.
        update.entries.remove(0);
        Settings.instance.client.onGroupLobbyUpdate(update);
        AppScreens.idle();
        assertTrue(lobby.bStart.isEnabled());

        GroupLobbyChatMessage chat = new GroupLobbyChatMessage();
        chat.length = 5;
        chat.senderName = "Ann";
        chat.text = "hi";
        Settings.instance.client.onGroupLobbyChat(chat);
        AppScreens.idle();
        assertEquals("Ann: hi", lobby.chatAdapter.getItem(0).toString());

        app.back();
        assertEquals(Screen.LOBBY_BROWSER_MENU, app.activity.screen);
    }
}
