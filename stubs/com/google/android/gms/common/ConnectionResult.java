// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** A failed connection: never has a resolution. */
public class ConnectionResult {
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    /** 1: the service is missing */
    public int getErrorCode() {
        return 1;
    }
}
