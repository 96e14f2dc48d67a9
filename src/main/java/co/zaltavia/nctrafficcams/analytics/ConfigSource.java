/*
 * Contract for a remote settings source: setup, fetch with an outcome callback, grid-ad limit.
 */
package co.zaltavia.nctrafficcams.analytics;

public interface ConfigSource {

    void initialize();

    void fetchAndActivate(ActivationListener listener);

    int getMaxGridAds();

    interface ActivationListener {
        void onActivated(boolean activated);
    }

}
