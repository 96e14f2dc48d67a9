/** Stand-in for Google Mobile Ads (an ad service, not available here): a plain view that loads nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private int requestCount;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Loads nothing; only counts the request. */
    public void loadAd(AdRequest request) {
        requestCount++;
    }

    /** How many times loadAd was called. */
    public int getRequestCount() {
        return requestCount;
    }
}
