package zenvivo.nebulous.classic.application;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each screen test starts MainActivity and ends it after the test. */
@RunWith(RobolectricTestRunner.class)
abstract class ScreenTestBase {
    final AppScreens app = new AppScreens();

    @After
    public void tearDown() {
        app.finish();
    }
}
