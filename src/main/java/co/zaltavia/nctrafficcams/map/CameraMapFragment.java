/*
 * Shows traffic cameras as clustered markers on a Google map, with a presenter deciding which
 * cameras and bounds to show. onActivityCreated starts the asynchronous map load, and onMapReady
 * configures the map and asks the presenter for the filter's bounds. Each time the map stops
 * moving, onCameraIdle sends the visible region to the presenter, whose query results come back
 * through showCameras. The location client is connected in onStart and disconnected in onStop.
 * onConnected reads the last location or asks for permission, then lets the presenter decide
 * whether to center on it.
 */
package co.zaltavia.nctrafficcams.map;

import timber.log.Timber;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.zaltavia.nctrafficcams.app.TrafficApp;
import co.zaltavia.nctrafficcams.common.Bounds;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.detail.DetailActivity;
import co.zaltavia.nctrafficcams.presenter.PresenterFragment;
import co.zaltavia.nctrafficcams.presenter.PresenterProvider;
import co.zaltavia.nctrafficcams.util.ImageLoader;
import co.zaltavia.nctrafficcams.util.PermissionUtils;

import com.emuneee.nctrafficcams.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class CameraMapFragment extends PresenterFragment<CameraPresenter, CameraView> implements
    CameraView, GoogleApiClient.ConnectionCallbacks,
    GoogleMap.OnCameraIdleListener, GoogleMap.OnInfoWindowClickListener,
    GoogleMap.OnInfoWindowCloseListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

  /**
   * Fallback center for moveToDefaultLocation when no device location is known.
   */
  private static final LatLng DEFAULT_LOCATION = new LatLng(35.7796, -78.6382);

  /**
   * Bound in onViewCreated and set to null by unbind in onDestroyView.
   */
  @BindView(R.id.map) MapView map;
  Unbinder unbinder;
  /**
   * Null until onMapReady; showBounds, moveToDefaultLocation and onCameraIdle dereference it.
   */
  GoogleMap googleMap;
  ClusterManager<CameraItem> clusterManager;
  /**
   * Cameras already handed to the cluster manager, keyed by id, so overlapping query results add
   * each camera once; recreated empty in onActivityCreated.
   */
  Map<String, Camera> cameras;

  /**
   * Built in onViewCreated, connected in onStart, disconnected in onStop; onConnected runs once a
   * connection succeeds.
   */
  GoogleApiClient googleApiClient;
  /**
   * Stays null without location permission or when the location API has no fix, and then
   * moveToDefaultLocation uses DEFAULT_LOCATION.
   */
  Location lastLocation;

  /**
   * The filter is stored under "Filter", the same key onActivityCreated(Bundle) reads back.
   */
  public static CameraMapFragment newInstance(Filter filter) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("Filter", Parcels.wrap(filter));
    CameraMapFragment cameraMapFragment = new CameraMapFragment();
    cameraMapFragment.setArguments(bundle);
    return cameraMapFragment;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_cameras_map, container, false);
  }

  protected CameraView getCameraView() {
    return this;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the location permission request is handled here
    if (requestCode != 4000) {
      return;
    }
    // An empty result array means no answer was given, so the location and the my-location layer
    // are used only on an explicit grant. The move below runs in every case, and without a location
    // it centers on DEFAULT_LOCATION.
    boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    // The last location can only be read from a connected client; otherwise lastLocation keeps
    // whatever value it had.
    if (granted &&
        googleApiClient.isConnected()) {
      lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }
    googleMap.setMyLocationEnabled(granted);
    moveToDefaultLocation();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    // The map field must be bound here, before onActivityCreated calls map.onCreate; the client is
    // only built now and connects in onStart.
    unbinder = ButterKnife.bind(this, view);
    googleApiClient = new GoogleApiClient.Builder(getActivity())
        .addConnectionCallbacks(this)
        .addApi(LocationServices.API)
        .build();
  }

  @Override protected void attachPresenter(CameraPresenter presenter) {
    // Reads the same "Filter" argument that newInstance stored.
    presenter.setFilter(Parcels.unwrap(getArguments().getParcelable("Filter")));
  }

  @Override public void showBounds(Bounds bounds) {
    // The builder grows a box to hold both points, so corners (35.0, -79.0) and (36.0, -78.0) give
    // exactly that rectangle.
    LatLngBounds latLngBounds = LatLngBounds.builder().include(
        new LatLng(bounds.getBottomLeftLatitude(), bounds.getBottomLeftLongitude()))
        .include(new LatLng(bounds.getTopRightLatitude(), bounds.getTopRightLongitude()))
        .build();
    // Moving the camera here later fires onCameraIdle, which loads the cameras inside these
    // bounds; 100 is the padding in pixels around the box.
    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
  }

  @Override public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    // Clustering merges nearby cameras into one marker at low zoom.
    clusterManager = new ClusterManager<>(getActivity(), googleMap);
    clusterManager.setRenderer(new CameraClusterRenderer(getContext(), googleMap, clusterManager));
    // The custom info window applies only to the cluster manager's single-item markers, and the
    // map reaches it through the marker manager set as the map's adapter.
    clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CameraInfoWindowAdapter(getActivity()));
    googleMap.setTrafficEnabled(true);
    googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
    // One listener is passed here, so the composite forwards onCameraIdle() to both the cluster manager and
    // this fragment.
    googleMap.setOnCameraIdleListener(new CompositeMapListener(clusterManager, this));
    // Marker clicks go to the cluster manager, not to onMarkerClick in this class.
    googleMap.setOnMarkerClickListener(clusterManager);
    googleMap.setOnInfoWindowClickListener(this);
    googleMap.setOnInfoWindowCloseListener(this);
    UiSettings uiSettings = googleMap.getUiSettings();
    uiSettings.setMapToolbarEnabled(false);
    uiSettings.setZoomControlsEnabled(true);
    // For a specific filter the presenter answers with showBounds; for Filter.ALL it does nothing,
    // and onConnected handles centering instead.
    getPresenter().loadFilterBounds();
  }

  @Override public void showCameras(List<Camera> cameras) {
    Timber.d("Camera returned %d", cameras.size());
    for (int i = 0; i < cameras.size(); i++) {
      Camera camera = cameras.get(i);
      // A camera already known by id is skipped, so the first Camera object received for an id is
      // the one kept.
      if (!this.cameras.containsKey(camera.getId())) {
        clusterManager.addItem(new CameraItem(camera));
        this.cameras.put(camera.getId(), camera);
      }
    }
    // Added items are not drawn until cluster() runs.
    clusterManager.cluster();
  }

  @Override public void showLoading() {}

  @Override public void showError() {}

  @Override public boolean onMarkerClick(Marker marker) {
    // Returning false leaves the map's default marker behavior in place.
    return false;
  }

  @Override public void onInfoWindowClick(Marker marker) {
    // The tag is the Camera set in CameraClusterRenderer.onClusterItemRendered; the presenter
    // calls back openDetail with the id.
    getPresenter().openCameraDetail(((Camera) marker.getTag()).getId());
  }

  @Override public void moveToDefaultLocation() {
    // Both branches use zoom 11; the device location wins when one is known.
    if (lastLocation != null) {
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
          new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 11f));
      return;
    }
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, 11f));
  }

  @Override public void onCameraIdle() {
    Timber.d("Position changed");
    // Northeast maps to top right and southwest to bottom left, the same corners showBounds reads;
    // every idle starts a new repository query through the presenter.
    LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
    getPresenter().showBounds(new Bounds.BoundsBuilder()
        .setTopRightLatitude(latLngBounds.northeast.latitude)
        .setTopRightLongitude(latLngBounds.northeast.longitude)
        .setBottomLeftLatitude(latLngBounds.southwest.latitude)
        .setBottomLeftLongitude(latLngBounds.southwest.longitude)
        .build()
    );
  }

  @Override public void openDetail(String cameraId) {
    DetailActivity.startWithCameraId(getActivity(), cameraId);
  }

  @Override protected CameraView getPresenterView() {
    return getCameraView();
  }

  @Override protected int getLoaderId() {
    return 1003;
  }

  @Override public void onStart() {
    // connect() returns at once, and onConnected arrives later.
    googleApiClient.connect();
    super.onStart();
  }

  @Override public void onConnected(Bundle bundle) {
    // Without permission, the request's answer reaches onRequestPermissionsResult only under
    // request code 4000.
    if (PermissionUtils.hasLocationPermission(getActivity())) {
      lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    } else {
      PermissionUtils.requestLocationPermission(this);
    }
    // For Filter.ALL this centers the map, using lastLocation only if permission was already held.
    getPresenter().moveToDefaultIfUnfiltered();
  }

  @Override protected PresenterProvider<CameraPresenter> getPresenterProvider() {
    // Each call gives a new factory, which builds a new presenter.
    return new CameraPresenterFactory();
  }

  @Override public void onInfoWindowClose(Marker marker) {
    // Returns the marker to full opacity after getInfoContents dimmed it to 0.4.
    marker.setAlpha(1.0f);
  }

  @Override public void onStop() {
    // Pairs with connect() in onStart.
    googleApiClient.disconnect();
    super.onStop();
  }

  @Override public void onConnectionSuspended(int cause) {

  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Reset whenever the activity is created, so a new view adds all cameras again.
    cameras = new HashMap<>();
    // MapView needs the host's lifecycle calls forwarded, and onCreate must come before
    // getMapAsync.
    map.onCreate(savedInstanceState);
    // onMapReady runs later, once the map is ready.
    map.getMapAsync(this);
    // The presenter may not exist yet; if it does, the filter is set again from the arguments.
    if (getPresenter() != null) {
      getPresenter().setFilter(Parcels.unwrap(getArguments().getParcelable("Filter")));
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Forwarded so the MapView resumes with the fragment.
    map.onResume();
  }

  @Override public void onPause() {
    super.onPause();
    // Forwarded so the MapView pauses with the fragment.
    map.onPause();
  }

  /**
   * map.onDestroy() must run before unbinding, because unbinding sets the map field to null.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    map.onDestroy();
    unbinder.unbind();
  }

  /**
   * Adapts a Camera to the clustering library, building a new LatLng from the camera's coordinates
   * on each getPosition call.
   */
  static class CameraItem implements ClusterItem {

    private final Camera camera;

    CameraItem(Camera camera) {
      this.camera = camera;
    }

    @Override public LatLng getPosition() {
      return new LatLng(camera.getLatitude(), camera.getLongitude());
    }

    @Override public String getTitle() {
      return camera.getTitle();
    }

    /**
     * The snippet repeats the title.
     */
    @Override public String getSnippet() {
      return camera.getTitle();
    }

    public Camera getCamera() {
      return camera;
    }
  }

  private static class CameraClusterRenderer extends DefaultClusterRenderer<CameraItem> {

    /**
     * Loaded on the first render and reused for every marker after that.
     */
    BitmapDescriptor markerIcon;

    CameraClusterRenderer(Context context, GoogleMap map,
        ClusterManager<CameraItem> clusterManager) {
      super(context, map, clusterManager);
    }

    @Override protected void onClusterItemRendered(CameraItem clusterItem, Marker marker) {
      super.onClusterItemRendered(clusterItem, marker);
      // Attaches the Camera so marker handlers can cast marker.getTag() back to Camera.
      marker.setTag(clusterItem.getCamera());
    }

    @Override protected void onBeforeClusterItemRendered(CameraItem camera, MarkerOptions markerOptions) {
      if (markerIcon == null) {
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
      }
      markerOptions.icon(markerIcon);
      // The title set here is read back by getInfoContents.
      markerOptions.snippet(camera.getSnippet());
      markerOptions.title(camera.getTitle());
      super.onBeforeClusterItemRendered(camera, markerOptions);
    }
  }

  /**
   * getInfoWindow returns null, so the default window frame is kept and getInfoContents supplies
   * only its contents.
   */
  private class CameraInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    LayoutInflater inflater;

    CameraInfoWindowAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    @Override public View getInfoWindow(Marker marker) {
      return null;
    }

    @Override public View getInfoContents(Marker marker) {
      // Undone by onInfoWindowClose(marker), which sets 1.0f again.
      marker.setAlpha(.4f);
      // A new view is inflated on each call.
      View view = inflater.inflate(R.layout.view_camera_info_window, null);
      Camera camera = (Camera) marker.getTag();
      ((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());
      // The image arrives asynchronously, but an info window is drawn as a snapshot. If the window
      // is still open, the callback hides and reshows it, which calls getInfoContents again to
      // redraw with the image.
      ImageLoader.loadImage(
          ((ImageView) view.findViewById(R.id.image)),
          camera.getImageUrl(), () -> {
            if (marker.isInfoWindowShown()) {
              marker.hideInfoWindow();
              marker.showInfoWindow();
            }
          }
      );
      // Runs on each build of the contents, including the redraw after the image loads.
      TrafficApp.getInstance().getCameraLogger()
          .logCameraView("view_camera_map", camera);
      return view;
    }
  }

  /**
   * The map takes only one idle listener, so this one forwards each onCameraIdle to its listeners
   * in the order given. In onMapReady that is the cluster manager first, then the fragment.
   */
  private static class CompositeMapListener implements GoogleMap.OnCameraIdleListener {

    private final ArrayList<GoogleMap.OnCameraIdleListener> listeners;

    CompositeMapListener(GoogleMap.OnCameraIdleListener... listeners) {
      this.listeners = new ArrayList<>(listeners.length);
      for (int i = 0; i < listeners.length; i++) {
        this.listeners.add(listeners[i]);
      }
    }

    @Override public void onCameraIdle() {
      for (int i = 0; i < listeners.size(); i++) {
        listeners.get(i).onCameraIdle();
      }
    }
  }
}
