package co.zaltavia.nctrafficcams.analytics;

/**
 * ConfigSource backed by a Firebase client. initialize must run first, since it is the only place
 * the client field is set.
 */
public class FirebaseRemoteConfig implements ConfigSource {

    private com.google.firebase.a.a_2 remoteConfig;

    @Override
    public void initialize() {
        remoteConfig = com.google.firebase.a.a_2.a();
        com.google.firebase.a.e configSettings = new com.google.firebase.a.e.a_2()
            .a(false)
            .a();
        remoteConfig.a(configSettings);
    }

    @Override
    public void fetchAndActivate(ActivationListener listener) {
        remoteConfig.c().a(task -> {
            // The listener hears the outcome first, on failure too; remoteConfig.b() runs only
            // when the task reports true.
            listener.onActivated(task.a());
            if (task.a()) {
                remoteConfig.b();
            }
        });
    }

    @Override
    public int getMaxGridAds() {
        // The value is cast to int, so any fractional or out-of-range part is lost.
        int maxGridAds = (int) remoteConfig.a("num_grid_ads");
        a.a.a_2.a("maxGridAds %d", maxGridAds);
        return maxGridAds;
    }
}
