/*
 * Feeds public lines into the game client and checks the in-game chat list. Muting a sender
 * through a line's dialog adds the sender's id to selectedIds and hides that sender's later lines.
 * Returning to the home screen clears both the lines and the muted ids.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.lobby.GroupLobbyChatMessage;

public class GameChatFragmentTest extends ScreenTestBase {
    /** A public line as the game client receives it. */
    private void say(int senderId, String name, String text) {
        GroupLobbyChatMessage m = new GroupLobbyChatMessage();
        // The sender id goes in the length field, and muting the line later adds this value to
        // selectedIds.
        m.length = senderId;
        m.senderName = name;
        m.text = text;
        // The line goes straight to the client callback, and idling runs the UI work it posts.
        Settings.instance.client.onGroupLobbyChat(m);
        AppScreens.idle();
    }

    @Test
    public void publicLinesShowAndAMutedSenderIsNoLongerShown() {
        // The chat fragment is found by its container id, not by a tag.
        GameChatFragment chat = (GameChatFragment) app.activity.getFragmentManager().findFragmentById(R.id.fGameChat);
        say(5, "Ann", "hi");
        assertEquals("Ann: hi", chat.adapter.getItem(0).toString());

        // Clicking a line opens the mute dialog, and the positive button confirms it.
        chat.lvChat.performItemClick(null, 0, 0);
        AlertDialog mute = ShadowAlertDialog.getLatestAlertDialog();
        app.click(mute.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Settings.instance.selectedIds.contains(5));

        say(5, "Ann", "again");
        // The muted sender's new line is dropped, so the count stays at one.
        assertEquals(1, chat.adapter.getCount());

        // back on the home screen, the next game starts with no old lines and nobody muted
        app.open(Screen.VIEWING_CREDITS, CreditsFragment.TAG);
        app.open(Screen.HOME_MENU, HomeFragment.TAG);
        assertEquals(0, chat.adapter.getCount());
        assertTrue(Settings.instance.selectedIds.isEmpty());
    }
}
