// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook.login;

import com.facebook.AccessToken;

/** Login result. */
public class y {
    private final AccessToken accessToken;

    public y(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** getAccessToken */
    public AccessToken a() {
        return accessToken;
    }
}
