/*
 * Plays a clan leader. The GetClanInfo reply makes the clan screen fill its name, MOTD and public
 * radio button and hide create-clan. Editing the MOTD and pressing set then sends UpdateClanInfo
 * with the new text in its body. Closing returns to the account screen.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import zenvivo.nebulous.classic.R;

public class MyClanFragmentTest extends ScreenTestBase {
    @Test
    public void aLeaderSeesTheClanAndSetsItsMessageOfTheDay() throws Exception {
        app.web();
        // app.replies maps an API path to the JSON body answered for it, and app.requests below
        // holds the body sent to each path.
        app.replies.put("/api/account/GetClanInfo",
                "{\"Error\":null,\"ClanName\":\"Cats\",\"ClanRole\":\"LEADER\",\"Motd\":\"Hello\",\"Public\":true}");
        Settings.instance.loginTicket = "42,abc";
        AccountFragment account = app.open(Screen.ACCOUNT_MENU, AccountFragment.TAG);
        app.click(account.bClan);
        assertEquals(Screen.MY_CLAN, app.activity.screen);
        MyClanFragment clan = app.shown(MyClanFragment.TAG);

        // The clan info arrives after the click, so the test polls for the MOTD text before
        // reading the other fields.
        AppScreens.await(() -> "Hello".equals(clan.etMOTD.getText().toString()));
        assertTrue(clan.tvName.getText().toString().startsWith("Cats\n("));
        assertEquals(R.id.rbPublic, clan.rgType.getCheckedRadioButtonId());
        assertEquals(View.GONE, clan.bCreateClan.getVisibility());

        clan.etMOTD.setText("New day");
        app.click(clan.bSetMOTD);
        AppScreens.await(() -> app.requests.containsKey("/api/account/UpdateClanInfo"));
        // The body is form-encoded, so the space in "New day" travels as a plus: Motd=New+day.
        assertTrue(app.requests.get("/api/account/UpdateClanInfo").contains("Motd=New+day"));

        app.click(clan.ibClose);
        assertEquals(Screen.ACCOUNT_MENU, app.activity.screen);
    }
}
