package co.zaltavia.nctrafficcams.map;

import a.a.a_2;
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
import co.zaltavia.nctrafficcams.presenter.Presenter;
import co.zaltavia.nctrafficcams.presenter.PresenterFragment;
import co.zaltavia.nctrafficcams.presenter.PresenterProvider;
import co.zaltavia.nctrafficcams.util.ImageLoader;
import co.zaltavia.nctrafficcams.util.PermissionUtils;

import com.emuneee.nctrafficcams.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraMapFragment extends PresenterFragment implements
    CameraView, com.google.android.gms.common.api.e.b,
    com.google.android.gms.maps.c.b, com.google.android.gms.maps.c.c_2,
    com.google.android.gms.maps.c.d, com.google.android.gms.maps.c.e, com.google.android.gms.maps.e {

  /**
   * Fallback map center, used by moveToDefaultLocation only while lastLocation is still null.
   */
  private static final LatLng DEFAULT_LOCATION = new LatLng(35.7796, -78.6382);

  @BindView(R.id.map) MapView map;
  Unbinder unbinder;
  com.google.android.gms.maps.c googleMap;
  com.google.maps.android.a.c<CameraItem> clusterManager;
  /**
   * Keyed by camera id so that results from overlapping bound queries add each camera to the
   * cluster manager only once. Entries are never removed.
   */
  Map<String, Camera> cameras;

  com.google.android.gms.common.api.e googleApiClient;
  Location lastLocation;

  /**
   * The filter is stored under "Filter", the same key d(Bundle) reads back.
   */
  public static CameraMapFragment newInstance(Filter filter) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("Filter", org.parceler.f.a(filter));
    CameraMapFragment cameraMapFragment = new CameraMapFragment();
    cameraMapFragment.g(bundle);
    return cameraMapFragment;
  }

  @Override
  public View a(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_cameras_map, container, false);
  }

  protected CameraView getCameraView() {
    return this;
  }

  @Override
  public void a(int requestCode, String[] permissions, int[] grantResults) {
    // Only the location permission request is handled here
    if (requestCode != 4000) {
      return;
    }
    // An empty result array means no answer was given, so the location is read only on an explicit
    // grant. The map setup and move below run in every case, and without a location they center on
    // DEFAULT_LOCATION.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
        googleApiClient.d()) {
      lastLocation = com.google.android.gms.location.e.b.a(googleApiClient);
    }
    googleMap.b(true);
    moveToDefaultLocation();
  }

  @Override public void a(View view, Bundle savedInstanceState) {
    unbinder = ButterKnife.a(this, view);
    googleApiClient = new com.google.android.gms.common.api.e.a_2(k())
        .a(this)
        .a((com.google.android.gms.common.api.a_2) com.google.android.gms.location.e.a)
        .b();
  }

  @Override protected void attachPresenter(Presenter presenter) {
    attachPresenter((CameraPresenter) presenter);
  }

  protected void attachPresenter(CameraPresenter presenter) {
  }

  @Override public void showBounds(Bounds bounds) {
    LatLngBounds latLngBounds = LatLngBounds.a().a(
        new LatLng(bounds.getBottomLeftLatitude(), bounds.getBottomLeftLongitude()))
        .a(new LatLng(bounds.getTopRightLatitude(), bounds.getTopRightLongitude()))
        .a();
    googleMap.a(com.google.android.gms.maps.b.a(latLngBounds, 100));
  }

  /**
   * Stores the map that every later googleMap call relies on. Nothing that touches googleMap may
   * run before this.
   */
  @Override public void a(com.google.android.gms.maps.c googleMap) {
    this.googleMap = googleMap;
    clusterManager = new com.google.maps.android.a.c<>(k(), googleMap);
    clusterManager.a(new CameraClusterRenderer(j(), googleMap, clusterManager));
    clusterManager.a().a(new CameraInfoWindowAdapter(k()));
    googleMap.a(true);
    googleMap.a((com.google.android.gms.maps.c.a_2) clusterManager.c());
    // One listener is passed here, so the composite forwards ag() to both the cluster manager and
    // this fragment.
    googleMap.a(new CompositeMapListener(clusterManager, this));
    googleMap.a((com.google.android.gms.maps.c.e) clusterManager);
    googleMap.a((com.google.android.gms.maps.c.c_2) this);
    googleMap.a((com.google.android.gms.maps.c.d) this);
    com.google.android.gms.maps.g uiSettings = googleMap.c();
    uiSettings.a(false);
    uiSettings.b(true);
    ((CameraPresenter) getPresenter()).hasViewAndModel();
  }

  @Override public void showCameras(List<Camera> cameras) {
    a_2.a("Camera returned %d", cameras.size());
    // A batch may repeat cameras from earlier queries, so only ids not yet in the map become
    // cluster items.
    for (int i = 0; i < cameras.size(); i++) {
      Camera camera = cameras.get(i);
      if (!this.cameras.containsKey(camera.getId())) {
        clusterManager.a(new CameraItem(camera));
        this.cameras.put(camera.getId(), camera);
      }
    }
    // Called once per batch, not per item, even when nothing new was added.
    clusterManager.d();
  }

  @Override public void showLoading() {}

  @Override public void showError() {}

  @Override public boolean b_(com.google.android.gms.maps.model.c marker) {
    return false;
  }

  /**
   * The cast depends on the renderer attaching the Camera to each marker.
   */
  @Override public void a_(com.google.android.gms.maps.model.c marker) {
    ((CameraPresenter) getPresenter()).openCameraDetail(((Camera) marker.g()).getId());
  }

  @Override public void moveToDefaultLocation() {
    // A known last location wins over DEFAULT_LOCATION. Both use zoom 11.
    if (lastLocation != null) {
      googleMap.a(com.google.android.gms.maps.b.a(
          new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 11f));
      return;
    }
    googleMap.a(com.google.android.gms.maps.b.a(DEFAULT_LOCATION, 11f));
  }

  /**
   * Each camera change queries the visible area again. showCameras drops duplicates.
   */
  @Override public void ag() {
    a_2.a("Position changed");
    LatLngBounds latLngBounds = googleMap.d().a().e;
    ((CameraPresenter) getPresenter()).showBounds(new Bounds.BoundsBuilder()
        .setTopRightLatitude(latLngBounds.b.a)
        .setTopRightLongitude(latLngBounds.b.b)
        .setBottomLeftLatitude(latLngBounds.a.a)
        .setBottomLeftLongitude(latLngBounds.a.b)
        .build()
    );
  }

  @Override public void openDetail(String cameraId) {
    DetailActivity.start(k(), cameraId);
  }

  @Override protected Object getView() {
    return getCameraView();
  }

  @Override protected int getLayoutId() {
    return 1003;
  }

  @Override public void c() {
    googleApiClient.b();
    super.c();
  }

  /**
   * Without permission, lastLocation stays null and the request result moves the map again later.
   */
  @Override public void c(Bundle bundle) {
    if (PermissionUtils.hasLocationPermission(k())) {
      lastLocation = com.google.android.gms.location.e.b.a(googleApiClient);
    } else {
      PermissionUtils.requestLocationPermission(this);
    }
    ((CameraPresenter) getPresenter()).moveToDefaultIfUnfiltered();
  }

  @Override protected PresenterProvider<CameraPresenter> getPresenterProvider() {
    return new CameraPresenterFactory();
  }

  /**
   * Restores the 1.0f value that the info window adapter lowered to .4f.
   */
  @Override public void c(com.google.android.gms.maps.model.c marker) {
    marker.a(1.0f);
  }

  @Override public void d() {
    googleApiClient.c();
    super.d();
  }

  @Override public void d(int cause) {

  }

  @Override public void d(Bundle savedInstanceState) {
    super.d(savedInstanceState);
    // Created before the map callbacks can deliver cameras to showCameras.
    cameras = new HashMap<>();
    map.a(savedInstanceState);
    map.a(this);
    // The filter comes from the arguments set in newInstance. It reaches the presenter only if one
    // is attached.
    if (getPresenter() != null) {
      ((CameraPresenter) getPresenter()).setFilter((Filter) org.parceler.f.a(g().getParcelable("Filter")));
    }
  }

  @Override public void s() {
    super.s();
    map.a();
  }

  @Override public void t() {
    super.t();
    map.b();
  }

  /**
   * map.c() must run before unbinding, because unbinding sets the map field to null.
   */
  @Override public void u() {
    super.u();
    map.c();
    unbinder.a();
  }

  /**
   * Both string values are the camera title.
   */
  static class CameraItem implements com.google.maps.android.a.b_2 {

    private final Camera camera;

    CameraItem(Camera camera) {
      this.camera = camera;
    }

    @Override public LatLng a() {
      return new LatLng(camera.getLatitude(), camera.getLongitude());
    }

    @Override public String b() {
      return camera.getTitle();
    }

    @Override public String c() {
      return camera.getTitle();
    }

    public Camera getCamera() {
      return camera;
    }
  }

  /**
   * Creates the marker icon on first use and reuses it for every marker.
   */
  private static class CameraClusterRenderer extends com.google.maps.android.a.b.b<CameraItem> {

    com.google.android.gms.maps.model.a_2 markerIcon;

    CameraClusterRenderer(Context context, com.google.android.gms.maps.c map,
        com.google.maps.android.a.c<CameraItem> clusterManager) {
      super(context, map, clusterManager);
    }

    @Override protected void a(CameraItem clusterItem, com.google.android.gms.maps.model.c marker) {
      super.a(clusterItem, marker);
      // Attaches the Camera so marker handlers can cast marker.g() back to Camera.
      marker.a(clusterItem.getCamera());
    }

    @Override protected void a(CameraItem camera, com.google.android.gms.maps.model.d markerOptions) {
      if (markerIcon == null) {
        markerIcon = com.google.android.gms.maps.model.b.a(R.drawable.ic_map_marker);
      }
      markerOptions.a(markerIcon);
      markerOptions.b(camera.c());
      markerOptions.a(camera.b());
      super.a(camera, markerOptions);
    }
  }

  private class CameraInfoWindowAdapter implements com.google.android.gms.maps.c.a_2 {

    LayoutInflater inflater;

    CameraInfoWindowAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    @Override public View b(com.google.android.gms.maps.model.c marker) {
      return null;
    }

    @Override public View a(com.google.android.gms.maps.model.c marker) {
      // Undone by c(marker), which sets 1.0f again.
      marker.a(.4f);
      View view = inflater.inflate(R.layout.view_camera_info_window, null);
      Camera camera = (Camera) marker.g();
      ((TextView) view.findViewById(R.id.title)).setText(marker.c());
      ImageLoader.loadImage(
          ((ImageView) view.findViewById(R.id.image)),
          camera.getImageUrl(), () -> {
            if (marker.f()) {
              marker.e();
              marker.d();
            }
          }
      );
      // Logged each time this view is built.
      TrafficApp.getInstance().getCameraLogger()
          .logEvent("view_camera_map", camera);
      return view;
    }
  }

  /**
   * Calls listeners in constructor order. The list is fixed once built.
   */
  private static class CompositeMapListener implements com.google.android.gms.maps.c.b {

    private final ArrayList<com.google.android.gms.maps.c.b> listeners;

    CompositeMapListener(com.google.android.gms.maps.c.b... listeners) {
      this.listeners = new ArrayList<>(listeners.length);
      for (int i = 0; i < listeners.length; i++) {
        this.listeners.add(listeners[i]);
      }
    }

    @Override public void ag() {
      for (int i = 0; i < listeners.size(); i++) {
        listeners.get(i).ag();
      }
    }
  }
}
