/** Stand-in for maps-utils' DefaultClusterRenderer (renderer not available here): draws each item as one marker, never as a cluster. */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private final ClusterManager<T> clusterManager;
    private final Map<T, Marker> itemMarkers = new LinkedHashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    /**
     * The body is empty here, while the maps-utils renderer hooks its click and info window
     * listeners onto the manager's marker collection at this point.
     */
    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
        for (Marker marker : itemMarkers.values()) {
            marker.remove();
        }
        itemMarkers.clear();
    }

    @Override
    public void render(Set<T> items) {
        Iterator<Map.Entry<T, Marker>> drawn = itemMarkers.entrySet().iterator();
        while (drawn.hasNext()) {
            Map.Entry<T, Marker> entry = drawn.next();
            if (!items.contains(entry.getKey())) {
                entry.getValue().remove();
                drawn.remove();
            }
        }
        for (T item : items) {
            if (itemMarkers.containsKey(item)) {
                continue;
            }
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, options);
            Marker marker = clusterManager.getMarkerCollection().addMarker(options);
            itemMarkers.put(item, marker);
            onClusterItemRendered(item, marker);
        }
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }
}
