// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook;

/** CallbackManager factory. */
public final class o {
    public static n a() {
        return new n();
    }
}
