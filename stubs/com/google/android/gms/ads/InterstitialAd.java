// Stand-in for Google Mobile Ads, which is not served here: an interstitial that takes a request
// and never loads, so there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Sends nothing; loading just records whether a unit id was set.
        loading = adUnitId != null;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        // Always false here, so ShowADS never calls show; the real one is true once an ad has
        // arrived.
        return false;
    }

    public void show() {
    }
}
