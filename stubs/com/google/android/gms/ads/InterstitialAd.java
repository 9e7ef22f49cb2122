// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.google.android.gms.ads;

import android.content.Context;

/** No ad server: nothing ever loads. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
