/*
 * Receives the Facebook login outcome for the account screen. On success it hands the result to a
 * FacebookLoginRunnable on the main activity's UI thread. On cancel or error it sets
 * Settings.instance.changed to false, and it also logs errors at SEVERE level.
 */
package zenvivo.nebulous.classic.application;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import zenvivo.nebulous.logging.AsyncLogger;

import java.util.logging.Level;

class FacebookLoginCallback implements FacebookCallback<LoginResult>
{
    final AccountFragment fragment;

    FacebookLoginCallback(AccountFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final LoginResult loginResult)
    {
        fragment.mainActivity.runOnUiThread(new FacebookLoginRunnable(this, loginResult));
    }

    @Override
    public void onCancel()
    {
        Settings.instance.changed = false;
    }

    @Override
    public void onError(FacebookException error)
    {
        AsyncLogger.logException(Level.SEVERE, error.getMessage(), error);
        Settings.instance.changed = false;
    }
}
