/*
 * Sets up a signed-in account with one mutual friend, whose channel then holds the chat lines. It
 * checks that a line arriving while no chat is open is kept and marked unread. It then opens that
 * friend's chat and checks that earlier and new lines show with the sender's name and that sent
 * lines go into the channel too.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import zenvivo.nebulous.classic.model.ChatChannel;
import zenvivo.nebulous.game.FriendState;
import zenvivo.nebulous.game.LobbyEntry;

public class FriendChatFragmentTest extends ScreenTestBase {
    @Test
    public void messagesAreKeptWhileClosedShownWhenOpenAndSent() {
        // A ticket and account name count as signed in, and the name prefixes this player's own
        // lines.
        Settings.instance.loginTicket = "42,abc";
        Settings.instance.accountName = "Me";
        LobbyEntry ann = new LobbyEntry();
        ann.accountId = 7;
        ann.name = "Ann";
        ann.friendState = FriendState.MUTUAL;
        ArrayList<LobbyEntry> friends = new ArrayList<>();
        friends.add(ann);
        // A channel is made for each mutual friend, here the one with account id 7.
        Settings.instance.counters.updateChannels(friends);
        ChatChannel channel = Settings.instance.counters.findChannel(7);

        // From the game client while no chat is open: kept and marked unread.
        app.activity.validate(7, 42, "hi");
        AppScreens.idle();
        assertTrue(channel.hasNewMessages);
        assertEquals(android.view.View.VISIBLE, app.activity.ivNotification.getVisibility());

        // The selected slot names the friend whose chat opens.
        Settings.instance.selectedSlot = 7;
        // The players menu is opened first so that Done has it to return to.
        app.open(Screen.PLAYERS_MENU, PlayerListFragment.TAG);
        FriendChatFragment chat = app.open(Screen.FRIEND_CHAT, FriendChatFragment.TAG);
        // Opening the chat marks the channel read, and the line kept earlier shows first.
        assertFalse(channel.hasNewMessages);
        assertEquals("Ann: hi", chat.adapter.getItem(0));

        app.activity.validate(7, 42, "again");
        AppScreens.idle();
        // While the chat is open, a new line is appended at the next row and the channel stays
        // read.
        assertEquals("Ann: again", chat.adapter.getItem(1));
        assertFalse(channel.hasNewMessages);

        chat.etMessageToSend.setText("yo");
        app.click(chat.ibSend);
        assertEquals("Me: yo", chat.adapter.getItem(2));
        // A sent line goes into both the shown list and the channel, at index 2 after the two
        // received lines.
        assertEquals("Me: yo", channel.messages.get(2));

        app.click(chat.bDone);
        assertEquals(Screen.PLAYERS_MENU, app.activity.screen);
    }
}
