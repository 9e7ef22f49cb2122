// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook;

import android.content.Intent;

/** The CallbackManager: the stand-in login needs no activity result, so every result is left unhandled. */
public class n implements CallbackManager {
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return a(requestCode, resultCode, data);
    }
}
