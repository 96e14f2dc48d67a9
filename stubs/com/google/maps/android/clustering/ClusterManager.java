/** Stand-in for maps-utils' ClusterManager (renderer not available here): does no real clustering; every item is rendered as its own marker. */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.LinkedHashSet;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final Set<T> items = new LinkedHashSet<>();
    private ClusterRenderer<T> renderer;

    public ClusterManager(Context context, GoogleMap map) {
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
        renderer.onAdd();
    }

    public void setRenderer(ClusterRenderer<T> newRenderer) {
        renderer.onRemove();
        renderer = newRenderer;
        renderer.onAdd();
        cluster();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void cluster() {
        // Rendering happens at once on the calling thread, while maps-utils clusters in a
        // background task and draws later.
        renderer.render(new LinkedHashSet<>(items));
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerManager.onMarkerClick(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        markerManager.onInfoWindowClick(marker);
    }
}
