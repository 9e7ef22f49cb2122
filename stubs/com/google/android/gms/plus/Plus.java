// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/** One local account, named once the client is connected. */
public final class Plus {
    public static final Object API = new Object();
    public static final Account AccountApi = new Account();

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            if (!client.isConnected()) throw new IllegalStateException("not connected");
            return "player@localhost";
        }

        /** Nothing kept to clear. */
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
