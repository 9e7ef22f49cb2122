/*
 * Walks the lobby browser's create and join paths. Create with an empty name sets an error and
 * stays on the browser. With a name it stores the alias and opens the setup screen of the tab
 * clicked last: public, private or chat. Each setup screen returns to the browser on back, and two
 * backs reach home with no browser fragment found. Joining through the name dialog with an empty
 * name sets the Must_Specify_Name_ error on its field.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import zenvivo.nebulous.classic.R;

public class LobbyBrowserFragmentTest extends ScreenTestBase {
    @Test
    public void createOpensTheSetupOfTheChosenTabOnlyWithAName() {
        LobbyBrowserFragment lobbies = app.open(Screen.LOBBY_BROWSER_MENU, LobbyBrowserFragment.className);
        lobbies.etName.setText("");
        app.click(lobbies.bCreate);
        // An error on the field, with the screen unchanged, is how an empty name is refused.
        assertNotNull(lobbies.etName.getError());
        assertEquals(Screen.LOBBY_BROWSER_MENU, app.activity.screen);

        lobbies.etName.setText("Me");
        // The tab clicked before Create decides which setup screen opens.
        app.click(lobbies.bPublicGames);
        app.click(lobbies.bCreate);
        assertEquals("Me", Settings.instance.playerAlias);
        assertEquals(Screen.SETTING_UP_PUB, app.activity.screen);
        PublicGameSetupFragment pub = app.shown(PublicGameSetupFragment.TAG);
        pub.etName.setText("");
        app.click(pub.bCreate);
        // The public setup screen refuses an empty game name the same way.
        assertNotNull(pub.etName.getError());
        app.back();
        assertEquals(Screen.LOBBY_BROWSER_MENU, app.activity.screen);

        lobbies = app.shown(LobbyBrowserFragment.className);
        app.click(lobbies.bPrivateGames);
        app.click(lobbies.bCreate);
        assertEquals(Screen.SETTING_UP_PRIV, app.activity.screen);
        assertNotNull(app.shown(PrivateGameSetupFragment.TAG));
        app.back();

        lobbies = app.shown(LobbyBrowserFragment.className);
        app.click(lobbies.bChat);
        app.click(lobbies.bCreate);
        assertEquals(Screen.SETTING_UP_CHAT, app.activity.screen);
        assertNotNull(app.shown(ChatSetupFragment.TAG));
        app.back();
        // The second back leaves the browser itself, after which nothing is found under its class
        // name.
        app.back();
        assertEquals(Screen.HOME_MENU, app.activity.screen);
        assertNull(app.shown(LobbyBrowserFragment.className));
    }

    @Test
    public void joiningAGroupByAnEmptyNameIsRefused() {
        LobbyBrowserFragment browser = app.open(Screen.LOBBY_BROWSER_MENU, LobbyBrowserFragment.className);
        app.click(browser.bJoin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
        name.setText("");
        // performClick runs the handler directly, and AppScreens.idle then runs any posted work
        // before the error is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle();
        assertEquals(app.activity.getString(R.string.Must_Specify_Name_), String.valueOf(name.getError()));
        assertEquals(Screen.LOBBY_BROWSER_MENU, app.activity.screen);
    }
}
