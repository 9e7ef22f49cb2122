// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult extends y {
    public LoginResult(AccessToken accessToken) {
        super(accessToken);
    }
}
