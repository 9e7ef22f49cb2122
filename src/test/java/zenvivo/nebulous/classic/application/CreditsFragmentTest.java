package zenvivo.nebulous.classic.application;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditsFragmentTest {
    private final AppScreens app = new AppScreens();

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void creditsShowTheVersionAndDoneReturnsHome() {
        app.click(((HomeFragment) app.shown(HomeFragment.TAG)).ibCredits);
        CreditsFragment credits = app.shown(CreditsFragment.TAG);
        assertEquals("0.1.2", credits.tvVersion.getText().toString());
        app.click(credits.bDone);
        assertEquals(Screen.HOME_MENU, app.activity.screen);
    }
}
