// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook;

import android.content.Context;

/** SDK start: nothing to start. */
public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
