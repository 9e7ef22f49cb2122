// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    /** No dialog for any code (callers check for null). */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
