/** Stand-in for Google Maps' GoogleMap (renderer not available here): keeps camera, markers and listeners, and draws markers and the info window as plain child views of its MapView. */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {
    private static final int MARKER_COLOR = 0xFFD32F2F;
    private static final int MARKER_SIZE_DP = 16;
    private static final float MAX_ZOOM = 21f;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, View> markerViews = new LinkedHashMap<>();
    private final Marker.Host markerHost = new MarkerHost();

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    /** Set by a bounds update; null while the camera is a target and zoom. */
    private LatLngBounds cameraBounds;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;

    private Marker shownInfoWindowMarker;
    private View shownInfoWindowView;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
        mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                placeMarkerViews();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, markerHost);
        // Each marker is a clickable 16-dp red square child view, not a drawn pin icon.
        View view = new View(mapView.getContext());
        view.setBackgroundColor(MARKER_COLOR);
        view.setTag(marker);
        view.setContentDescription(marker.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMarker(marker);
            }
        });
        int size = Math.round(MARKER_SIZE_DP * mapView.getResources().getDisplayMetrics().density);
        mapView.addView(view, new FrameLayout.LayoutParams(size, size));
        markerViews.put(marker, view);
        if (shownInfoWindowView != null) {
            shownInfoWindowView.bringToFront();
        }
        placeMarkerViews();
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markerViews.keySet())) {
            removeMarker(marker);
        }
    }

    public void moveCamera(CameraUpdate update) {
        // For a box, padding is ignored and the box itself becomes the visible region, with zoom
        // log2(360 / longitude span), so 90 degrees gives 2 and a zero span gives 21; the library
        // instead throws IllegalStateException if the map has no size yet.
        if (update.bounds != null) {
            cameraBounds = update.bounds;
            double south = update.bounds.southwest.latitude;
            double north = update.bounds.northeast.latitude;
            double west = update.bounds.southwest.longitude;
            double lngSpan = update.bounds.northeast.longitude - west;
            if (lngSpan < 0) {
                lngSpan += 360.0;
            }
            target = new LatLng((south + north) / 2.0, west + lngSpan / 2.0);
            zoom = lngSpan > 0 ? (float) Math.min(MAX_ZOOM, Math.log(360.0 / lngSpan) / Math.log(2.0)) : MAX_ZOOM;
        } else {
            cameraBounds = null;
            target = update.target;
            if (!Float.isNaN(update.zoom)) {
                // Any zoom is kept as given, whereas the library clamps it to the map's zoom
                // range.
                zoom = update.zoom;
            }
        }
        placeMarkerViews();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    /**
     * Jumps at once rather than animating, so the idle callback follows a single move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(new VisibleRegion(visibleBounds()));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Draws no traffic layer: stores nothing. */
    public void setTrafficEnabled(boolean enabled) {
    }

    /** Draws no location dot: stores nothing. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    private LatLngBounds visibleBounds() {
        if (cameraBounds != null) {
            return cameraBounds;
        }
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        double ratio = width > 0 && height > 0 ? (double) height / width : 1.0;
        // Spans 360/2^zoom degrees of longitude whatever the view width, so zoom 2 gives 90, and
        // latitude scales linearly by height/width, unlike the library's Mercator projection.
        double lngSpan = 360.0 / Math.pow(2.0, zoom);
        double latSpan = lngSpan * ratio;
        double west;
        double east;
        if (lngSpan >= 360.0) {
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            west = target.longitude - lngSpan / 2.0;
            east = target.longitude + lngSpan / 2.0;
        }
        return new LatLngBounds(
                new LatLng(target.latitude - latSpan / 2.0, west),
                new LatLng(target.latitude + latSpan / 2.0, east));
    }

    /** Puts each marker view where its position falls in the visible region (a plain linear projection). */
    private void placeMarkerViews() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width == 0 || height == 0 || markerViews.isEmpty()) {
            return;
        }
        LatLngBounds bounds = visibleBounds();
        double west = bounds.southwest.longitude;
        double lngSpan = bounds.northeast.longitude - west;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double north = bounds.northeast.latitude;
        double latSpan = north - bounds.southwest.latitude;
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            LatLng position = entry.getKey().getPosition();
            View view = entry.getValue();
            if (position == null || lngSpan <= 0 || latSpan <= 0) {
                continue;
            }
            double dLng = position.longitude - west;
            if (dLng < 0) {
                dLng += 360.0;
            }
            float x = (float) (dLng / lngSpan * width);
            float y = (float) ((north - position.latitude) / latSpan * height);
            int size = view.getLayoutParams().width;
            view.setX(x - size / 2f);
            view.setY(y - size);
        }
    }

    private void clickMarker(Marker marker) {
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        // Shows the info window but leaves the camera alone, whereas the library by default also
        // moves the camera to the marker.
        if (!consumed) {
            marker.showInfoWindow();
        }
    }

    private void showInfoWindow(final Marker marker) {
        if (!markerViews.containsKey(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        // The default window holds only the title, where the library's also shows the snippet.
        if (window == null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getTitle());
            text.setBackgroundColor(0xFFFFFFFF);
            window = text;
        }
        Marker previous = shownInfoWindowMarker;
        if (shownInfoWindowView != null) {
            mapView.removeView(shownInfoWindowView);
        }
        shownInfoWindowMarker = null;
        shownInfoWindowView = null;
        if (previous != null && previous != marker && onInfoWindowCloseListener != null) {
            onInfoWindowCloseListener.onInfoWindowClose(previous);
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        // Pinned at the top centre of the map, not above its marker, and kept as a live view,
        // where the library draws a static image of it.
        mapView.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        shownInfoWindowMarker = marker;
        shownInfoWindowView = window;
    }

    private void hideInfoWindow(Marker marker) {
        if (shownInfoWindowMarker != marker) {
            return;
        }
        mapView.removeView(shownInfoWindowView);
        shownInfoWindowMarker = null;
        shownInfoWindowView = null;
        if (onInfoWindowCloseListener != null) {
            onInfoWindowCloseListener.onInfoWindowClose(marker);
        }
    }

    private void removeMarker(Marker marker) {
        View view = markerViews.remove(marker);
        if (view == null) {
            return;
        }
        mapView.removeView(view);
        hideInfoWindow(marker);
    }

    /** Links the markers of this map back to it. */
    private final class MarkerHost implements Marker.Host {
        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            GoogleMap.this.hideInfoWindow(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return shownInfoWindowMarker == marker;
        }

        @Override
        public void remove(Marker marker) {
            removeMarker(marker);
        }
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }
}
