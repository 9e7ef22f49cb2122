// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** The stand-in login needs no activity result, so every result is left unhandled. */
    final class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
