/*
 * Fetches a Google ID token for the account server off the UI thread, then logs in with it.
 * doInBackground starts a sign-in when the API client is not connected, and otherwise asks
 * GoogleAuthUtil for a token. onPostExecute then caches the token in Settings and calls
 * googleLogin, or signs out and reports an error. The signInStarted flag carries over from the
 * background step, so a started sign-in makes onPostExecute skip both outcomes.
 */
package zenvivo.nebulous.classic.model;

import android.accounts.Account;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.plus.Plus;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.Settings;

class GoogleTokenTask extends AsyncTask<Void, Object, String> {
    final AccountManager client;
    private boolean signInStarted;
    GoogleTokenTask(AccountManager client) {
        super();
        this.client = client;
    }
    protected String doInBackground(Void... args) {
        String token = null;
        // without a connected client, start the sign-in instead
        if (!client.apiClient.isConnected()) {
            // connectPending stays true on this path because onPostExecute returns early, and only
            // that method clears it.
            client.connectPending = true;
            signInStarted = true;
            client.signIn();
        } else {

            String accountName = Plus.AccountApi
                    .getAccountName(client.apiClient);
            android.accounts.Account account = new android.accounts.Account(
                    accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            try {
                String scope = "audience:server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
                token = GoogleAuthUtil.getToken(
                        client.activity.getApplicationContext(), account, scope);


            } catch (Exception ex) {
                // The token stays null here, so onPostExecute also signs out and shows the Code 6
                // message after this Code 5 one.
                client.signOut();
                Settings.instance.matchState.notifyMessage(client.activity.getString(R.string.Account_server_unavailable__Please_try_again_later_)+" Code 5");

            }
        }
        return token;
    }
    @Override
    protected void onPostExecute(String result) {
        if (signInStarted) {
            return;
        }
        client.connectPending = false;
        String token = result;
        if (token != null) {
            Settings.instance.cachedTicket = token;
            client.googleLogin();
        } else {
            client.signOut();
            Settings.instance.matchState.notifyMessageFlagged(client.activity.getString(R.string.Account_server_unavailable__Please_try_again_later_)+" Code 6", true);
            Settings.instance.cachedTicket = null;
        }
        Settings.instance.matchState.notifyStart();
    }
}
