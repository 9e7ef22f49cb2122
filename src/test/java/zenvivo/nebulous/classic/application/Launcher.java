package zenvivo.nebulous.classic.application;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.web.WebServiceStandIn;

/**
 * Starts the program in its host here, Robolectric: builds MainActivity through its lifecycle,
 * lets its looper run, prints the texts on the screen and writes the window to
 * target/screen-NAME.png. Run: mvn test -Dtest=Launcher [-Dscreen=OPTIONS_MENU] (a Screen name,
 * opened through the app's own navigation, MainActivity.setScreen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // account requests go to the web service's stand-in on this machine
        WebServiceStandIn web = WebServiceStandIn.start(0);
        Settings.apiBaseUrl = web.baseUrl();
        standin.game.GameServerStandIn.start(standin.game.GameServerStandIn.PORT, web); // online play: the Debug server on Home (null if the port is taken)
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        String name = System.getProperty("screen", "");
        if (!name.isEmpty()) {
            activity.setScreen(Screen.valueOf(name));
            idle();
        }
        System.out.println("Screen: " + activity.screen);
        View root = activity.getWindow().getDecorView();
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + activity.screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        controller.pause().stop().destroy();
        idle();
        web.stop();
    }

    private static void idle() throws InterruptedException {
        // The app's polling thread posts to the main looper every 250 ms.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
