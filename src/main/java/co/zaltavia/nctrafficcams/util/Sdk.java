/*
 * Reports whether the device's API level is at least Lollipop, for transitions, or at least
 * Marshmallow.
 */
package co.zaltavia.nctrafficcams.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class Sdk {

    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
