// Stand-in for Google Mobile Ads, which is not served here: a banner that takes a request and
// never fills, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only sets the flag; the real AdView sends the request and shows the ad it gets back.
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }
}
