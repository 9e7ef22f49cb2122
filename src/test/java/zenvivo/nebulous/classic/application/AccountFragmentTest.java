/*
 * Drives the account screen against a local web service that answers from canned JSON replies. The
 * first test signs in, copies the ID, renames the account and signs out. The second signs in
 * through the other provider and checks the exact body it posted.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import zenvivo.nebulous.classic.R;

public class AccountFragmentTest extends ScreenTestBase {
    @Test
    public void signInCopyIdSetANameOfAtMost16AndSignOut() throws Exception {
        // The service must start before the replies are set and before any click, since web()
        // redirects the API base URL to its port.
        app.web();
        app.replies.put("/api/account/GoogleLogin",
                "{\"UserName\":\"Ann\",\"Ticket\":\"42,abc\",\"ClanName\":\"\",\"ClanRole\":\"INVALID\"}");
        app.click(app.activity.bAccount);
        assertEquals(Screen.ACCOUNT_MENU, app.activity.screen);
        AccountFragment account = app.shown(AccountFragment.TAG);

        app.click(account.gPlusSignIn);
        // The reply is handled on another thread, so the looper runs until the status text shows
        // the name and the ID 42 from the ticket.
        AppScreens.await(() -> account.tvSignInStatus.getText().toString().endsWith("Ann\nID: 42"));
        assertEquals("42,abc", Settings.instance.loginTicket);

        app.click(account.bCopyIDToClip);
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the part of the ticket before its comma is copied.
        assertEquals("42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.click(account.bSetName);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        // Twenty letters go in but only sixteen remain, so the name field caps its input at 16
        // characters.
        name.setText("ABCDEFGHIJKLMNOPQRST");
        assertEquals(16, name.getText().length());
        name.setText("Bob");
        app.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        AppScreens.await(() -> "Bob".equals(Settings.instance.accountName));

        app.click(account.bSignOut);
        // Signing out clears the ticket at once, with no request to wait for.
        assertNull(Settings.instance.loginTicket);
        assertEquals(app.activity.getString(R.string.Not_signed_in_), account.tvSignInStatus.getText().toString());

        app.back();
        assertEquals(Screen.HOME_MENU, app.activity.screen);
    }

    @Test
    public void signInWithFacebook() throws Exception {
        app.web();
        app.replies.put("/api/account/FacebookLogin",
                "{\"Error\":null,\"UserName\":\"Bea\",\"Ticket\":\"43,xyz\",\"ClanName\":\"\",\"ClanRole\":\"INVALID\"}");
        AccountFragment account = app.open(Screen.ACCOUNT_MENU, AccountFragment.TAG);
        app.click(account.fbSignIn);
        AppScreens.await(() -> account.tvSignInStatus.getText().toString().endsWith("Bea\nID: 43"));
        // AppScreens.web records each request body by path, so this compares the form-encoded
        // token the app sent.
        assertEquals("authToken=facebook%3Aplayer%40localhost", app.requests.get("/api/account/FacebookLogin"));
    }
}
