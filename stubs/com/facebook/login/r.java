// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook.login;

import com.facebook.AccessToken;

/** Login manager. */
public final class r {
    private static final r instance = new r();

    public static r a() {
        return instance;
    }

    /** logOut */
    public void b() {
        AccessToken.setCurrentAccessToken(null);
    }
}
