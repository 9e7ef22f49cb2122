/*
 * Picks, loads and shows interstitial ads through two Google Mobile Ads slots, a plain one and a
 * video one, and paces how often they appear. The constructor creates both ads and builds a
 * cumulative weight table over LoginProvider.all. chooseAndLoadAd draws from that table, forces
 * the video slot on the first draw and starts loading. Callers then check isAdLoaded and
 * isIntervalElapsed before showAd, which records the show time. The methods that touch selection,
 * counters or the timer are synchronized on the instance, so that state stays consistent across
 * threads.
 */
package zenvivo.nebulous.classic.model;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import zenvivo.nebulous.logging.AsyncLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.logging.Level;

public class AdManager {

    private static final String countryCode = Locale.getDefault().getCountry();
    LoginProvider selectedType = LoginProvider.GOOGLE;
    public LoginProvider getType() { return selectedType; }
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Indexed by LoginProvider ordinal; raw per-provider weights, which stay 0 unless the
     * constructor sets them.
     */
    private final List weights = new ArrayList<Float>();
    /**
     * Running sums of weights, so entry i is the total weight of providers 0 through i.
     */
    private final List cumulativeWeights = new ArrayList<Float>();
    private float totalWeight = 0.0f;
    private int adShownCount = 0;
    private LoginProvider shownType = LoginProvider.GOOGLE;
    private long lastShownTime = 0;
    /**
     * Minimum gap between shows: 120 s for the first load of a cycle, 85 s for later loads.
     */
    private long intervalMillis = 120000;
    InterstitialAd interstitialAd;
    InterstitialAd videoAd;
    public AdManager(Activity activity) {

        // initialize weights
        for(int i = 0; i < LoginProvider.all.length; i++)
        {
            weights.add(0.0f);
            cumulativeWeights.add(0.0f);
        }

        // initialize ads
        try {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }catch(Exception ex) {
            // A failed creation leaves the slot null, and every later method checks for null
            // before using it.
            interstitialAd = null;
            AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
        }

        try{
            videoAd = new InterstitialAd(activity);
            videoAd.setAdUnitId("YOUR_VIDEO_AD_UNIT_ID");
        } catch(Exception ex){
            videoAd = null;
            AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
        }

        // initialize weights
        boolean googleLoaded = interstitialAd != null;

        // Only the GOOGLE provider gets weight; every other provider keeps 0, so the random draw
        // can never pick it.
        float googleWeight = googleLoaded ? 1.0f : 0.0f;

        weights.set(LoginProvider.GOOGLE.ordinal(), googleWeight);

        // accumulate weights
        this.totalWeight = 0.0f;
        // Example with GOOGLE weight 1: entries before GOOGLE stay 0, GOOGLE and every later entry
        // become 1, and totalWeight ends at 1.
        for(int i = 0; i < LoginProvider.all.length; i++) {
            this.totalWeight += (Float)weights.get(i);
            cumulativeWeights.set(i, this.totalWeight);
        }
    }

    public synchronized void showAd(final Activity activity) {
        shownType = selectedType;

        switch(selectedType) {
            case GOOGLE:
                if(interstitialAd != null) {
                    interstitialAd.show();
                }
                else return;
                break;
            case GOOGLE_VIDEO:
                if(videoAd != null) {
                    videoAd.show();
                }
                else return;
                break;
        }
        lastShownTime = System.currentTimeMillis();
    }
    public synchronized void chooseAndLoadAd(final Activity activity) {

        // Uniform value in [0, totalWeight); the first cumulative entry above it selects the
        // provider. If totalWeight is 0, no entry matches and the previous selection stays.
        float randomValue = random.nextFloat() * this.totalWeight;
        int i;
        for(i = 0; i < LoginProvider.all.length; i++) {

            if(randomValue < (Float)this.cumulativeWeights.get(i)) {
                this.selectedType = LoginProvider.all[i];
                break;
            }

        }
        // adShownCount counts loads, not shows. Example: the first call sees 0 and keeps 120 s;
        // the second sees 1 and uses 85 s.
        if(adShownCount > 0) intervalMillis = 85000;
        else intervalMillis = 120000;
        // first show google video ads
        if(adShownCount == 0 && videoAd != null) selectedType = LoginProvider.GOOGLE_VIDEO;
        adShownCount++;


        // load
        switch(selectedType) {
            case GOOGLE:
                if(interstitialAd != null) {
                    AdRequest.Builder adRequest = new AdRequest.Builder();
                    interstitialAd.loadAd(adRequest.build());
                }
                break;
            case GOOGLE_VIDEO:
                if(videoAd != null) {
                    AdRequest.Builder adRequest = new AdRequest.Builder();
                    videoAd.loadAd(adRequest.build());
                }
                break;
        }
    }
    public synchronized boolean isIntervalElapsed() {
        // lastShownTime starts at 0, so this returns true until the first show or resetTimer.
        return System.currentTimeMillis()-this.lastShownTime >= this.intervalMillis;
    }
    public synchronized boolean isAdLoaded() {
        boolean isLoaded = false;
        // Only the currently selected slot is checked; the other slot may be loaded but is
        // ignored.
        switch(selectedType) {
            case GOOGLE:
                if(interstitialAd != null && interstitialAd.isLoaded()) {
                    isLoaded = true;
                }

                break;
            case GOOGLE_VIDEO:
                if(videoAd != null && videoAd.isLoaded()) {
                    isLoaded = true;
                }
                break;
        }

         return isLoaded;

    }



    public void onPause(Activity activity) {
    }
    public void onResume(Activity activity) {

    }
    public void onDestroy(Activity activity) {

    }
    /**
     * Starts a new pacing cycle: the next load counts as the first again, and the 120 s wait runs
     * from now.
     */
    public synchronized void resetTimer() {

        this.adShownCount = 0;
        this.intervalMillis = 120000;
        this.lastShownTime = System.currentTimeMillis();
    }

}
