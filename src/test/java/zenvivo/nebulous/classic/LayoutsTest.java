/*
 * Inflates every layout resource in an 800x480 landscape window and walks its views, then checks
 * that the spinner string arrays match the enums the code indexes them with and that each skin
 * name resolves to a decodable drawable. Each test builds its own Activity only to get a context
 * and resources. In the layout test, spec turns a view's layout size into the measure specs for
 * the window, and checkReachable recurses through the laid-out tree, comparing each clickable or
 * focusable view against both the window and its parent.
 */
package zenvivo.nebulous.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import zenvivo.nebulous.classic.controls.ButtonPlacement;
import zenvivo.nebulous.classic.controls.ControlMode;
import zenvivo.nebulous.classic.model.BackgroundStyle;
import zenvivo.nebulous.classic.model.Region;
import zenvivo.nebulous.game.Difficulty;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;
import zenvivo.nebulous.game.Skin;

/** The resource set: every layout inflates with its controls on an 800x480 landscape window, the
 *  spinner rows follow the enums the code indexes with them, and every skin has its drawable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LayoutsTest {
    /**
     * At mdpi one dp is one pixel, so these pixel bounds match the w800dp-h480dp qualifiers in the
     * configuration.
     */
    private static final int W = 800, H = 480;

    @Test
    public void everyLayoutInflatesWithItsControlsInsideTheWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating into a parent without attaching gives each root view layout params to measure
        // with, even though it never joins the parent.
        FrameLayout parent = new FrameLayout(activity);
        // Every layout is a public static int field of R.layout, so reflection reaches new layouts
        // without listing them.
        for (Field f : R.layout.class.getFields()) {
            // activity_main holds the chat fragment, which only MainActivity can host: its tests start it.
            if (f.getName().equals("activity_main")) continue;
            View v = LayoutInflater.from(activity).inflate(f.getInt(null), parent, false);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // The root is measured against the whole window, and then laid out at the origin so
            // that child positions become real.
            v.measure(spec(lp.width, W), spec(lp.height, H));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            // The root is passed twice so that descendant rectangles can be offset into the root's
            // coordinates.
            checkReachable(f.getName(), v, v);
        }
    }

    /**
     * A match_parent side gets exactly the window size, for example 800 wide. Any other size,
     * whether wrap_content or fixed, may take at most that much.
     */
    private static int spec(int size, int max) {
        return View.MeasureSpec.makeMeasureSpec(max, size == ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** A shown control outside a scrolling view lies wholly in the window and has a size. */
    private static void checkReachable(String layout, View root, View v) {
        // The return also skips the subtree: children of a scroll view or list can lie past the
        // window and still be reached by scrolling.
        if (v.getVisibility() != View.VISIBLE || v instanceof ScrollView || v instanceof AbsListView) return;
        if (v.isClickable() || v.isFocusable()) {
            Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
            // The root is not its own descendant. Its rectangle already starts at 0,0, so only
            // deeper views are converted.
            if (v != root) ((ViewGroup) root).offsetDescendantRectToMyCoords(v, r);
            // A view without an id is named by its class so the message still points at it.
            String name = layout + "/" + (v.getId() == View.NO_ID ? v.getClass().getSimpleName() : root.getResources().getResourceEntryName(v.getId()));
            assertTrue(name + " has no size", r.width() > 0 && r.height() > 0);
            assertTrue(name + " lies outside the window: " + r, r.left >= 0 && r.top >= 0 && r.right <= W && r.bottom <= H);
            // For the root the parent is null, and the check below never reads it because v ==
            // root short-circuits first.
            View p = (View) v.getParent();
            assertTrue(name + " is cut off by its parent", v == root || v.getLeft() >= 0 && v.getTop() >= 0
                    && v.getRight() <= p.getWidth() && v.getBottom() <= p.getHeight());
            if (v instanceof ImageView) { // an image button squeezed by its row shows a cut word
                // Measuring with no limit gives the image's natural size, while getWidth and
                // getHeight keep the size from the earlier layout.
                v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                assertTrue(name + " is squeezed", v.getWidth() >= v.getMeasuredWidth() && v.getHeight() >= v.getMeasuredHeight());
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) checkReachable(layout, root, ((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void spinnerRowsFollowTheEnumsTheCodeIndexes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = activity.getResources();
        // A region's ordinal picks its spinner row, so the lengths must match and each row must
        // equal that region's display name.
        String[] regions = res.getStringArray(R.array.regions);
        assertEquals(Region.allRegions.length, regions.length);
        for (Region region : Region.allRegions) assertEquals(region.getDisplayName(activity), regions[region.ordinal()]);
        String[] modes = res.getStringArray(R.array.game_modes);
        assertEquals(GameMode.values.length, modes.length);
        // Each mode's row text must equal the string resource named after the enum constant.
        for (GameMode mode : GameMode.values)
            assertEquals(res.getString(res.getIdentifier(mode.name(), "string", activity.getPackageName())), modes[mode.ordinal()]);
        // For these enums only the row count is checked, so an index from an ordinal stays inside
        // the array.
        assertEquals(ControlMode.ALL.length, res.getStringArray(R.array.control_modes).length);
        assertEquals(ButtonPlacement.ALL.length, res.getStringArray(R.array.button_modes).length);
        assertEquals(BackgroundStyle.all.length, res.getStringArray(R.array.themes).length);
        assertEquals(Difficulty.all.length, res.getStringArray(R.array.difficulties).length);
        assertEquals(MapSize.sizes.length, res.getStringArray(R.array.map_sizes).length);
        // row p is p + 1 minutes; the default 300 s game selects row (300 - 1) / 60 = 4
        assertTrue(res.getStringArray(R.array.durations).length > 4);
    }

    @Test
    public void everySkinHasADrawableByItsName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = activity.getResources();
        for (Skin skin : Skin.all) {
            // getIdentifier returns 0 when no drawable has that name.
            int id = res.getIdentifier(skin.toString(), "drawable", activity.getPackageName());
            assertNotEquals(skin.toString(), 0, id);
            // A drawable that exists but is not a decodable bitmap decodes to null and fails here.
            assertNotNull(skin.toString(), BitmapFactory.decodeResource(res, id));
        }
    }
}
