// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package lib.engine.core.display;

import android.content.Context;

public final class DisplayUnits {
    /** dp to pixels, at the scale the project uses inline (densityDpi / 160). */
    public static float toPixels(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}
