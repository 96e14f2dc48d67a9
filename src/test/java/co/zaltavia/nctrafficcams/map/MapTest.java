/*
 * Robolectric tests of CameraMapFragment inside MainActivity, started in map mode with NC and SC
 * downloaded and the device placed at a fixed point. The map view lays out markers as its own
 * child views tagged with their Marker. The helpers therefore read marker titles from those
 * children, and they read the visible area from googleMap's projection. The tests cover the
 * default view, the move to the device's location, city bounds and a marker's info window.
 */
package co.zaltavia.nctrafficcams.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.zaltavia.nctrafficcams.AppSupport;
import co.zaltavia.nctrafficcams.app.AppPreferences;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.detail.DetailActivity;
import co.zaltavia.nctrafficcams.main.MainActivity;
import co.zaltavia.nctrafficcams.util.TimeUtils;

import com.emuneee.nctrafficcams.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapTest extends AppSupport {

    /**
     * Set by start(), and every helper reads it, so start() must run first.
     */
    private CameraMapFragment fragment;

    @Before
    public void onTheMap() {
        download("NC", "SC");
        AppPreferences.getInstance().setNextAutoUpdate(TimeUtils.oneWeekFromNow());
        AppPreferences.getInstance().setShowGrid(false);
        Location wade = new Location(LocationManager.GPS_PROVIDER);
        wade.setLatitude(35.8106);
        wade.setLongitude(-78.7201);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(wade);
    }

    private MainActivity start() {
        MainActivity activity = startApp();
        fragment = (CameraMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // start() returns only once at least one marker is shown, so no test reads an empty map.
        waitFor(() -> !markers().isEmpty());
        return activity;
    }

    private List<View> markerViews() {
        List<View> markers = new ArrayList<>();
        ViewGroup map = fragment.map;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                markers.add(map.getChildAt(i));
            }
        }
        return markers;
    }

    private List<String> markers() {
        List<String> titles = new ArrayList<>();
        for (View marker : markerViews()) {
            titles.add(marker.getContentDescription().toString());
        }
        // Sorted so that the asserted lists do not depend on the order in which markers were
        // added.
        Collections.sort(titles);
        return titles;
    }

    private double centerLatitude() {
        LatLngBounds visible = fragment.googleMap.getProjection().getVisibleRegion().latLngBounds;
        // Midpoint of the south and north edges: 35.75 and 35.8092 give 35.7796, the default
        // centre expected before location is allowed.
        return (visible.southwest.latitude + visible.northeast.latitude) / 2;
    }

    @Test
    public void allMovesToTheDefaultLocationThenToTheDevicesOnceLocationIsAllowed() {
        MainActivity activity = start();
        assertEquals(Arrays.asList("I-40 at Wade Ave", "I-440 at Glenwood Ave"), markers());
        assertEquals(35.7796, centerLatitude(), 1e-6);

        // Grants the permission at the application, then hands the fragment the result, so the
        // callback and later permission checks both report granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fragment.onRequestPermissionsResult(4000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> markers().size() == 3);
        assertEquals(35.8106, centerLatitude(), 1e-6);

        // After zooming to level 11 at the device's point, the same three cameras are still shown.
        fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(centerLatitude(), -78.7201), 11f));
        settle();
        assertEquals(Arrays.asList("I-40 at Harrison Ave", "I-40 at Wade Ave", "I-440 at Glenwood Ave"), markers());

        // Cameras that come after the map was switched to the grid are dropped quietly.
        fragment.onCameraIdle();
        shadowOf(activity).clickMenuItem(R.id.action_grid_or_map);
        // Runs the switch to the grid now, before settling, so the cameras from the idle call
        // above arrive after the map is gone; the test passes if nothing throws.
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    @Test
    public void aCityFilterMovesToItsBoundsAndShowsItsCameras() {
        Filter columbia = new Filter();
        columbia.setName("Columbia, SC");
        columbia.setCity("Columbia");
        await(repository.saveFilter(columbia));
        // Making the saved city the last filter makes startApp open on it.
        AppPreferences.getInstance().setLastFilterId(columbia.getId());
        start();

        assertEquals(Arrays.asList("I-126 at Huger St", "I-26 at Bush River Rd"), markers());
        LatLngBounds visible = fragment.googleMap.getProjection().getVisibleRegion().latLngBounds;
        // The map must fit the city's bounds, which the test checks through a fixed southwest
        // latitude and northeast longitude.
        assertEquals(34.0069, visible.southwest.latitude, 1e-6);
        assertEquals(-81.0483, visible.northeast.longitude, 1e-6);
    }

    @Test
    public void aMarkersInfoWindowShowsTheCameraAndItsTapOpensTheDetail() {
        MainActivity activity = start();
        View wade = null;
        for (View marker : markerViews()) {
            wade = "I-40 at Wade Ave".contentEquals(marker.getContentDescription()) ? marker : wade;
        }
        wade.performClick();
        settle();
        MapView map = fragment.map;
        // The info window is added as the last child of the map view, after the markers.
        View window = map.getChildAt(map.getChildCount() - 1);
        assertEquals("I-40 at Wade Ave", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // Reads the last child again on each poll, so the check still holds if the window view is
        // replaced while its image loads.
        waitFor(() -> ((ImageView) map.getChildAt(map.getChildCount() - 1).findViewById(R.id.image)).getDrawable() != null);
        assertTrue(logged("view_camera_map"));

        map.getChildAt(map.getChildCount() - 1).performClick();
        settle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the window starts DetailActivity with the camera's id under "CameraId".
        assertEquals("_android_asset_cameras_raleigh_i40_wade_jpg", detail.getStringExtra("CameraId"));
    }
}
