/** Stand-in for Google Maps' BitmapDescriptor (renderer not available here): remembers the drawable resource of a marker icon. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    int getResourceId() {
        return resourceId;
    }
}
