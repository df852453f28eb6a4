/*
 * One static interstitial is shared by all screens. loadgoogle replaces it with a new ad and
 * starts a request, and ShowADS shows it only once it has loaded, otherwise doing nothing.
 */
package tw.ixbezo.ea.model;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad: the splash loads it, and ShareActivity shows it once it has loaded.
 */
public class AdsClassnewOne {
    /** Google's published test unit for interstitials. */
    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Null until the first loadgoogle call.
     */
    public static InterstitialAd mInterstitialAd;

    public static void loadgoogle(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void ShowADS(Activity activity) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
