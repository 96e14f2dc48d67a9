/*
 * Sends analytics events to Firebase Analytics and mirrors each event name into the crash
 * reporter's log. The three convenience methods build a Bundle and funnel into logEventWithParams,
 * which does both writes. Parameter keys pass through paramName, which admits only the item-name,
 * search-term and location keys.
 */
package co.zaltavia.nctrafficcams.analytics;

import android.content.Context;
import android.os.Bundle;

import co.zaltavia.nctrafficcams.data.Camera;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs events to Firebase Analytics and to the crash reporter
 */
public class FirebaseEventLogger implements EventLogger<String> {

    private final FirebaseAnalytics analytics;
    private final CrashReporter crashReporter;

    public FirebaseEventLogger(Context context, CrashReporter crashReporter) {
        analytics = FirebaseAnalytics.getInstance(context);
        this.crashReporter = crashReporter;
    }

    @Override
    public void logEvent(String event) {
        // A null Bundle logs the event without parameters; only the event name, never its
        // parameters, goes to the crash log.
        analytics.logEvent(event, null);
        crashReporter.report(event);
    }

    @Override
    public void logEventWithParams(String event, Bundle parameters) {
        analytics.logEvent(event, parameters);
        crashReporter.report(event);
    }

    @Override
    public void logCameraView(String event, Camera camera) {
        final Bundle parameters = new Bundle();
        parameters.putString(paramName(FirebaseAnalytics.Param.ITEM_NAME), camera.getTitle());
        // Location becomes one string built from city and state, such as "Raleigh, NC".
        parameters.putString(paramName(FirebaseAnalytics.Param.LOCATION), String.format("%s, %s", camera.getCity(), camera.getState()));
        logEventWithParams(event, parameters);
    }

    @Override
    public void logEventWithParam(String event, String param, String value) {
        final Bundle parameters = new Bundle();
        parameters.putString(paramName(param), value);
        logEventWithParams(event, parameters);
    }

    /**
     * Returns the key unchanged for the three accepted Firebase keys and throws
     * IllegalArgumentException for any other, so logEventWithParam with an unknown name fails
     * before anything is logged.
     */
    public String paramName(String param) {
        switch (param) {
            case FirebaseAnalytics.Param.ITEM_NAME:
                return FirebaseAnalytics.Param.ITEM_NAME;
            case FirebaseAnalytics.Param.SEARCH_TERM:
                return FirebaseAnalytics.Param.SEARCH_TERM;
            case FirebaseAnalytics.Param.LOCATION:
                return FirebaseAnalytics.Param.LOCATION;
            default:
                throw new IllegalArgumentException("Illegal param " + param);
        }
    }
}
