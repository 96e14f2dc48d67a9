/*
 * Starts loading an ad into the given AdView using a default request with no extra options;
 * CameraItemAdapter calls it for each new ad slot.
 */
package co.zaltavia.nctrafficcams.util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdRequestLoader {
    public static void loadAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder()
              .build();
        adView.loadAd(adRequest);
    }
}
