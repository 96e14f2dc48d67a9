/*
 * Sends each reported string to the Firebase crash log as a plain log line.
 */
package co.zaltavia.nctrafficcams.analytics;

import com.google.firebase.crash.FirebaseCrash;

/**
 * Implementation for Firebase crashes
 */
public class FirebaseCrashReporter implements CrashReporter {

    @Override
    public void report(String crash) {
        FirebaseCrash.log(crash);
    }
}
