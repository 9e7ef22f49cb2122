/*
 * Runnable that hands the access token string from a Facebook LoginResult to the account manager,
 * which it reaches through the callback's fragment and that fragment's main activity.
 */
package zenvivo.nebulous.classic.application;

import com.facebook.login.LoginResult;

class FacebookLoginRunnable implements Runnable {

    final FacebookLoginCallback callback;
    final LoginResult loginResult;

    FacebookLoginRunnable(FacebookLoginCallback callback_, LoginResult loginResult_) {
        callback = callback_;
        loginResult = loginResult_;
    }

    @Override
    public void run() {
        callback.fragment.mainActivity.accountManager.facebookLogin(loginResult.getAccessToken().getToken());
    }

}
