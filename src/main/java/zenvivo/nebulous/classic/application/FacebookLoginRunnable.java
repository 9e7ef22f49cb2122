package zenvivo.nebulous.classic.application;

import com.facebook.login.y;

class FacebookLoginRunnable implements Runnable {

    final FacebookLoginCallback callback;
    final y loginResult;

    FacebookLoginRunnable(FacebookLoginCallback callback_, y loginResult_) {
        callback = callback_;
        loginResult = loginResult_;
    }

    @Override
    public void run() {
        // Passes a value taken from the login result to the lobby client's login call.
        callback.fragment.mainActivity.accountManager.facebookLogin(loginResult.a().b());
    }

}
