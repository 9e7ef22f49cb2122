// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scope) {
    }
}
