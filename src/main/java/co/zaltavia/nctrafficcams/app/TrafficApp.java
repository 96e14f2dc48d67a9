/*
 * Application subclass that publishes itself as a static instance, sets up preferences, Firebase
 * logging, mobile ads and remote config in onCreate, and records the first-boot time once. Other
 * code reaches the loggers and config through getInstance(), which is null before onCreate runs.
 */
package co.zaltavia.nctrafficcams.app;

import android.support.multidex.MultiDexApplication;

import co.zaltavia.nctrafficcams.analytics.ConfigSource;
import co.zaltavia.nctrafficcams.analytics.CrashReporter;
import co.zaltavia.nctrafficcams.analytics.EventLogger;
import co.zaltavia.nctrafficcams.analytics.FirebaseCrashReporter;
import co.zaltavia.nctrafficcams.analytics.FirebaseEventLogger;
import co.zaltavia.nctrafficcams.analytics.FirebaseRemoteConfig;
import co.zaltavia.nctrafficcams.util.TimeUtils;

import com.google.android.gms.ads.MobileAds;

import timber.log.Timber;

/**
 * Custom application class which initializes preferences, analytics, ads and remote config
 */
public class TrafficApp extends MultiDexApplication {

    private static TrafficApp instance;

    private CrashReporter crashReporter;
    private EventLogger cameraLogger;
    private ConfigSource remoteConfig;

    public static TrafficApp getInstance() {
        return instance;
    }

    private void initLoggers() {
        crashReporter = new FirebaseCrashReporter();
        // The crash reporter is built first because the event logger forwards every event name to
        // it.
        cameraLogger = new FirebaseEventLogger(this, crashReporter);
    }

    private void initAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    private void initRemoteConfig() {
        remoteConfig = new FirebaseRemoteConfig();
        remoteConfig.initialize();
        // The fetch completes later; the callback only logs the outcome, so startup does not wait
        // for it.
        remoteConfig.fetchAndActivate(activated -> {
            Timber.d("Successful config sync %s", activated);
        });
    }

    public EventLogger getCameraLogger() {
        return cameraLogger;
    }

    public ConfigSource getRemoteConfig() {
        return remoteConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance() works for anything triggered afterwards.
        instance = this;

        AppPreferences.initialize(this);
        initLoggers();
        initAds();
        initRemoteConfig();

        // set first boot time if needed.
        if (AppPreferences.getInstance().getFirstBootTimestamp() == -1L) {
            AppPreferences.getInstance().setFirstBootTimestamp(TimeUtils.now());
        }
    }
}
