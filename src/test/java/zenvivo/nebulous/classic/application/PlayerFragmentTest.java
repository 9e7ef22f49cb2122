/*
 * Opens the player card for slot 7 after a GetFriends reply lists account 7 as REQUESTED. The add
 * button's label then changes to Confirm_Friend_Request. Clicking it sends AddFriend with
 * FriendAccountID=7 as the last field. Done returns to the players list.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zenvivo.nebulous.classic.R;

public class PlayerFragmentTest extends ScreenTestBase {
    @Test
    public void anIncomingFriendRequestIsConfirmedFromThePlayerCard() throws Exception {
        app.web();
        app.replies.put("/api/account/GetFriends",
                "{\"FriendRequests\":[{\"Id\":7,\"Name\":\"Ann\",\"ClanName\":\"\",\"XP\":0,\"Relationship\":\"REQUESTED\"}]}");
        Settings.instance.loginTicket = "42,abc";
        // Slot 7 matches the Id 7 in the reply, which ties the card to that friend request.
        Settings.instance.selectedSlot = 7;
        app.open(Screen.PLAYERS_MENU, PlayerListFragment.TAG);
        PlayerFragment player = app.open(Screen.PLAYER_MENU, PlayerFragment.TAG);

        String confirm = app.activity.getString(R.string.Confirm_Friend_Request);
        // The label changes only once the friends reply is handled, so the test polls for it.
        AppScreens.await(() -> confirm.equals(player.bAddFriend.getText().toString()));
        app.click(player.bAddFriend);
        AppScreens.await(() -> app.requests.containsKey("/api/account/AddFriend"));
        assertTrue(app.requests.get("/api/account/AddFriend").endsWith("&FriendAccountID=7"));

        app.click(player.bDone);
        assertEquals(Screen.PLAYERS_MENU, app.activity.screen);
    }
}
