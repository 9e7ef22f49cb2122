// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** A failed connection: never has a resolution. */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** hasResolution */
    public boolean a() {
        return false;
    }

    /** startResolutionForResult */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    /** getErrorCode */
    public int c() {
        return errorCode;
    }
}
