// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** A failed connection: never has a resolution. */
public class ConnectionResult {
    /** hasResolution */
    public boolean a() {
        return false;
    }

    /** startResolutionForResult */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    /** getErrorCode: 1, the service is missing */
    public int c() {
        return 1;
    }
}
