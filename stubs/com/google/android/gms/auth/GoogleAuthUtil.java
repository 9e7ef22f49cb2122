// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/** Gives a token that names the account: "google:" + account name. */
public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, android.accounts.Account account, String scope) throws IOException {
        return "google:" + account.name;
    }
}
