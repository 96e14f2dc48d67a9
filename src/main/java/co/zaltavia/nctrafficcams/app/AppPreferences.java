/*
 * Holds app settings in a private SharedPreferences file behind a process-wide instance that
 * TrafficApp creates through initialize(); getInstance() returns null until then. Getters return
 * fixed fallbacks when a key was never written, with -1 marking an unset timestamp. Writes use
 * apply(), so they reach memory at once and disk in the background. getNearMeRadius alone reads
 * the default shared preferences, where the radius is stored as a string.
 */
package co.zaltavia.nctrafficcams.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.zaltavia.nctrafficcams.data.Filter;

import com.emuneee.nctrafficcams.R;

/**
 * Wrapper for global and user preferences
 */

public class AppPreferences {

    private static boolean DEFAULT_SHOW_GRID = true;

    private static final String KEY_LAST_FILTER_ID = "lastFilterId";
    private static final String KEY_NEXT_AUTOUPDATE = "nextAutoUpdate";
    private static final String KEY_SHOW_GRID = "showGrid";
    private static final String KEY_LAST_IMAGE_REFRESH = "lastImageRefresh";
    private static final String KEY_RATE_APP = "rateApp";
    private static final String KEY_TOTAL_CAMERAS_VIEW = "totalCamerasView";
    private static final String KEY_FIRST_BOOT_TIMESTAMP = "firstBootTimestamp";

    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Application app) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = app.getSharedPreferences("traffic_app_preferences", Context.MODE_PRIVATE);
    }

    public static int getNearMeRadius(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored value is a string, e.g. "5", parsed to 5; a non-numeric string throws
        // NumberFormatException. The default comes from a string resource, so it must parse too.
        final int radiusInMiles = Integer.parseInt(preferences.getString(
                context.getString(R.string.pref_key_near_me_radius),
                context.getString(R.string.near_me_default_val)
        ));
        return radiusInMiles;
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Package-private, so only app-package code such as TrafficApp.onCreate creates the instance;
     * calling it again replaces the instance.
     */
    static void initialize(Application app) {
        instance = new AppPreferences(app);
    }

    public void setLastFilterId(int id) {
        preferences.edit().putInt(KEY_LAST_FILTER_ID, id).apply();
    }

    public void setNextAutoUpdate(long timestamp) {
        preferences.edit().putLong(KEY_NEXT_AUTOUPDATE, timestamp).apply();
    }

    public void setShowGrid(boolean shouldShow) {
        preferences.edit().putBoolean(KEY_SHOW_GRID, shouldShow).apply();
    }

    public long getNextAutoUpdate() {
        return preferences.getLong(KEY_NEXT_AUTOUPDATE, -1);
    }

    public void setLastImageRefresh(long timestamp) {
        preferences.edit().putLong(KEY_LAST_IMAGE_REFRESH, timestamp).apply();
    }

    public void setRateApp(boolean rateApp) {
        preferences.edit().putBoolean(KEY_RATE_APP, rateApp).apply();
    }

    public void setFirstBootTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_FIRST_BOOT_TIMESTAMP, timestamp).apply();
    }

    public boolean isShowGrid() {
        // Defaults to true when never set.
        return preferences.getBoolean(KEY_SHOW_GRID, DEFAULT_SHOW_GRID);
    }

    public long getLastImageRefresh() {
        return preferences.getLong(KEY_LAST_IMAGE_REFRESH, -1);
    }

    public int getLastFilterId() {
        // With nothing stored, falls back to the id of Filter.ALL.
        return preferences.getInt(KEY_LAST_FILTER_ID, Filter.ALL.getId());
    }

    public long getFirstBootTimestamp() {
        return preferences.getLong(KEY_FIRST_BOOT_TIMESTAMP, -1);
    }

    /**
     * Total cameras viewed tracker
     * @return total number of cameras viewed
     */
    public int getTotalCamerasView() {
        return preferences.getInt(KEY_TOTAL_CAMERAS_VIEW, 0);
    }

    /**
     * Increment total number of cameras viewed
     */
    public void incrementTotalCamerasView() {
        // Read-modify-write starting from 0 when unset: a stored 4 becomes 5, and the first call
        // stores 1.
        final int totalCount = getTotalCamerasView() + 1;
        preferences.edit().putInt(KEY_TOTAL_CAMERAS_VIEW, totalCount).apply();
    }

    /**
     * Check if the user should be prompted to rate the app
     * @return true if prompt needed
     */
    public boolean isRateApp() {
        // False until setRateApp(true) stores otherwise.
        return preferences.getBoolean(KEY_RATE_APP, false);
    }

}
