/*
 * Backs ConfigSource with Firebase Remote Config. initialize() obtains the shared instance and
 * applies settings, and must run before the other two methods, which dereference that field.
 */
package co.zaltavia.nctrafficcams.analytics;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import timber.log.Timber;

public class FirebaseRemoteConfig implements ConfigSource {

    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    @Override
    public void initialize() {
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build();
        remoteConfig.setConfigSettings(configSettings);
    }

    @Override
    public void fetchAndActivate(ActivationListener listener) {
        // The callback runs when the fetch completes, so the listener hears the outcome later, not
        // on return.
        remoteConfig.fetch().addOnCompleteListener(task -> {
            // The fetched values are activated only when the task reports true, before the
            // listener hears the outcome, on failure too.
            if (task.isSuccessful()) {
                remoteConfig.activateFetched();
            }
            listener.onActivated(task.isSuccessful());
        });
    }

    @Override
    public int getMaxGridAds() {
        // Reads the long value and narrows it to int; with no fetched or default value Firebase
        // returns 0.
        int maxGridAds = (int) remoteConfig.getLong("num_grid_ads");
        Timber.d("maxGridAds %d", maxGridAds);
        return maxGridAds;
    }
}
