/** Stand-in for Play Services' LocationServices (Play Services not available here): answers from the platform LocationManager. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new PlatformLocationApi();

    private LocationServices() {
    }

    private static final class PlatformLocationApi implements FusedLocationProviderApi {
        private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.FUSED_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
        };

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            // A null or unconnected client gives null here, where Play Services throws
            // IllegalStateException for an unconnected client.
            if (client == null || !client.isConnected()) {
                return null;
            }
            LocationManager manager =
                    (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            for (String provider : PROVIDERS) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException unknownProvider) {
                    continue;
                }
                if (location != null) {
                    return location;
                }
            }
            return null;
        }
    }
}
