/*
 * Opens the credits screen from the home screen's button, checks the version text, and checks that
 * Done returns to the home menu.
 */
package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CreditsFragmentTest extends ScreenTestBase {
    @Test
    public void creditsShowTheVersionAndDoneReturnsHome() {
        app.click(((HomeFragment) app.shown(HomeFragment.TAG)).ibCredits);
        CreditsFragment credits = app.shown(CreditsFragment.TAG);
        assertEquals("0.1.2", credits.tvVersion.getText().toString());
        app.click(credits.bDone);
        assertEquals(Screen.HOME_MENU, app.activity.screen);
    }
}
