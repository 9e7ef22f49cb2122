// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package common.lib.util.math.core;

public final class NumberUtil {
    /** from + (to - from) * t, not clamped. */
    public static float lerp(float t, float from, float to) {
        return from + (to - from) * t;
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
