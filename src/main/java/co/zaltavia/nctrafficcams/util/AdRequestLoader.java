package co.zaltavia.nctrafficcams.util;

import com.google.android.gms.ads.AdRequest;

/**
 * A new request object is built on every call, one for each ad object.
 */
public class AdRequestLoader {
    public static void loadAd(com.google.android.gms.ads.AdView adView) {
        AdRequest adRequest = new AdRequest.Builder()
              .build();
        adView.loadAd(adRequest);
    }
}
