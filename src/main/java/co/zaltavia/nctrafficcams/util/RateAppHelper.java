/*
 * Decides whether to prompt the user to rate the app, based on the saved camera view count, the
 * first-boot time and the rate-app flag.
 */
package co.zaltavia.nctrafficcams.util;

import timber.log.Timber;

import co.zaltavia.nctrafficcams.app.AppPreferences;

public class RateAppHelper {

    public static boolean shouldShowRatePrompt() {
        int totalCameraViews = AppPreferences.getInstance().getTotalCamerasView();
        long now = TimeUtils.now();
        // Example: 20 views and 8 days since first boot show the prompt unless isRateApp is
        // already set; 14 views never show it.
        long bootDate = AppPreferences.getInstance().getFirstBootTimestamp();
        // at least one week since the first boot
        boolean show = totalCameraViews >= 15 &&
              (now - bootDate) > 604800000L &&
              !AppPreferences.getInstance().isRateApp();

        Timber.d("Show rate app prompt: %s", show);
        return show;
    }
}
