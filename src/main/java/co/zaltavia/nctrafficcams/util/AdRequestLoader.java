package co.zaltavia.nctrafficcams.util;

import com.google.android.gms.ads.c_2;

/**
 * A new request object is built on every call, one for each ad object.
 */
public class AdRequestLoader {
    public static void loadAd(com.google.android.gms.ads.e adView) {
        c_2 adRequest = new c_2.a_2()
              .a();
        adView.a(adRequest);
    }
}
