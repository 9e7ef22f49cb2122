// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
