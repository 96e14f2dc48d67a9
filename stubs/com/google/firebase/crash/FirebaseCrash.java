package com.google.firebase.crash;

import android.util.Log;

/** Stand-in for Firebase Crash reporting (a server, not available here): messages go to the log. */
public class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
