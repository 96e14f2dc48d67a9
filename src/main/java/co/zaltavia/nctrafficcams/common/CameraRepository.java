package co.zaltavia.nctrafficcams.common;

import android.net.Uri;
import android.util.Pair;

import a.a.a_2;

import co.zaltavia.nctrafficcams.api.CameraOperations;
import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.app.AppPreferences;
import co.zaltavia.nctrafficcams.app.ImageGlideModule;
import co.zaltavia.nctrafficcams.app.TrafficApp;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.CameraStore;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.data.LocalCameraStore;
import co.zaltavia.nctrafficcams.util.FileUtils;
import co.zaltavia.nctrafficcams.util.ImageLoader;
import co.zaltavia.nctrafficcams.util.SchedulerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.d_2;
import rx.f_2;

/**
 * This class contains all data operations for cameras and filters.
 */
public class CameraRepository {
    private final CameraStore store;

    /**
     * Every public method except getFilterById applies ioToMainTransformer.
     */
    public CameraRepository() {
        this.store = new LocalCameraStore(TrafficApp.getInstance());
    }

    /**
     * Gets a list of all states supported by the API
     */
    public f_2<List<State>> getStates() {
        return CameraOperations.fetchStates()
              .a(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Gets the filter identified by the filter ID
     */
    public f_2<Filter> getFilter(int filterId) {
        return store.getFilter(filterId)
              .a(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Sets the favorite attribute on the given camera. If the camera was favorited, the camera is unfavorited.
     * If the camera was unfavorited, it is then favorited.
     *
     * @param camera
     */
    public f_2<Boolean> setFavorite(Camera camera) {
        f_2<Boolean> observable;
        // The direction of the toggle comes from the passed camera's own isFavorite value.
        if (camera.isFavorite()) {
            observable = store.unfavoriteCamera(camera);
        } else {
            observable = store.favoriteCamera(camera);
        }

        return observable.a(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Gets the bounds of the cameras matching the given filter
     * @param filter The filter
     * @return The bounds for the given filter
     */
    public f_2<Bounds> getBoundsForFilter(Filter filter) {
        f_2<List<Camera>> observable;
        // FAVORITE and the generic branch pass null bounds, and NEAR_ME uses the filter's
        // coordinates and distance. ALL takes the generic branch here.
        if (filter.equals(Filter.FAVORITE)) {
            observable = store.getFavoriteCameras(null);
        } else if (filter.equals(Filter.NEAR_ME)) {
            observable = store.getCamerasNearMe(filter.getLatitude(),
                  filter.getLongitude(),
                  filter.getDistance());
        } else {
            observable = store.getCamerasByFilter(filter, null);
        }

        return observable.c(cameras -> computeBounds(cameras))
              .a(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * -9999 lies outside every real latitude and longitude, so each == -9999 test lets the first
     * camera set all four values. An empty list returns -9999 everywhere. Example: (35.1, -80.9)
     * and (35.9, -78.6) give bottom-left (35.1, -80.9) and top-right (35.9, -78.6).
     */
    private static Bounds computeBounds(List<Camera> cameras) {
        double topRightLatitude = -9999, topRightLongitude = -9999;
        double bottomLeftLatitude = -9999, bottomLeftLongitude = -9999;

        for (int i = 0; i < cameras.size(); i++) {
            if (cameras.get(i).getLatitude() < bottomLeftLatitude || bottomLeftLatitude == -9999) {
                bottomLeftLatitude = cameras.get(i).getLatitude();
            }
            if (cameras.get(i).getLatitude() > topRightLatitude || topRightLatitude == -9999) {
                topRightLatitude = cameras.get(i).getLatitude();
            }
            if (cameras.get(i).getLongitude() < bottomLeftLongitude || bottomLeftLongitude == -9999) {
                bottomLeftLongitude = cameras.get(i).getLongitude();
            }
            if (cameras.get(i).getLongitude() > topRightLongitude || topRightLongitude == -9999) {
                topRightLongitude = cameras.get(i).getLongitude();
            }
        }

        return new Bounds.BoundsBuilder()
              .setTopRightLatitude(topRightLatitude)
              .setTopRightLongitude(topRightLongitude)
              .setBottomLeftLatitude(bottomLeftLatitude)
              .setBottomLeftLongitude(bottomLeftLongitude)
              .build();
    }

    /**
     * Get a list of all search results within the given bounds for the given filter
     *
     * @param filter The filter
     * @param bounds The original search bounds (optional)
     */
    public f_2<List<Camera>> getCamerasInBounds(Filter filter, Bounds bounds) {
        f_2<List<Camera>> observable;
        // NEAR_ME ignores bounds and searches by the filter's position and distance.
        if (filter.equals(Filter.ALL)) {
            observable = store.getAllCameras(bounds);
        } else if (filter.equals(Filter.FAVORITE)) {
            observable = store.getFavoriteCameras(bounds);
        } else if (filter.equals(Filter.NEAR_ME)) {
            observable = store.getCamerasNearMe(filter.getLatitude(),
                  filter.getLongitude(),
                  filter.getDistance());
        } else {
            observable = store.getCamerasByFilter(filter, bounds);
        }

        return observable.a(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Get the camera identified by the given ID
     * @param cameraId The camera ID
     */
    public f_2<Camera> getCamera(String cameraId) {
        return store.getCamera(cameraId)
              .a(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Refresh the cameras using the given list of states
     *
     * @param states The list of states to be refreshed
     */
    public f_2<Boolean> refreshStates(List<State> states) {
        // The fetched cameras and every stored camera are passed together to
        // CameraOperations.createOperation. The result goes to SaveStateFunction to be applied to
        // the store.
        return f_2.a(loadCamerasForStates(states), store.getAllCameras(null),
              CameraOperations::createOperation)
              .b(SaveStateFunction.create(store))
              .a(SchedulerUtils.ioToMainTransformer());
    }

    private f_2<List<Camera>> loadCamerasForStates(final List<State> states) {
        return f_2.a(emitter -> {
            // 1000 is only the starting capacity.
            ArrayList<Camera> allCameras = new ArrayList<>(1000);
            // States are fetched one after another in list order, and all results go out as one
            // list. An empty states list gives an empty list.
            for (int i = 0; i < states.size(); i++) {
                State state = states.get(i);
                List<Camera> cameras = CameraOperations.fetchCameras(state).d()
                      .a(new ArrayList<>(0));
                allCameras.addAll(cameras);
            }
            emitter.a_(allCameras);
            emitter.s_();
        }, d_2.a_2.NONE);
    }

    /**
     * Checks if enough time has passed since the last image refresh. If enough time has passed,
     * or a refresh is forced, refresh images for all cameras.
     */
    public f_2<Boolean> refreshImages(final boolean alwaysRefresh) {
        return f_2.a(AppPreferences.getInstance().getLastImageRefresh())
              .c(time -> {
                  long now = new Date().getTime();
                  // refresh when never refreshed or more than two minutes ago
                  boolean shouldRefresh = time == -1 || now - 120000L > time;
                  // alwaysRefresh skips the age check but still records the new refresh time.
                  // Emits true only when memory was cleared.
                  if (shouldRefresh || alwaysRefresh) {
                      a_2.a("Refreshing images");
                      ImageLoader.clearMemory(TrafficApp.getInstance());
                      AppPreferences.getInstance().setLastImageRefresh(now);
                      return true;
                  }
                  return false;
              })
              .a(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Gets a list of all filters supported in the app
     */
    public f_2<List<Filter>> getFilters() {
        return store.getFilters()
              .a(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Gets an individual filter identified by the given ID, without applying the schedulers
     * @param filterId The filter ID
     */
    public f_2<Filter> getFilterById(int filterId) {
        return store.getFilter(filterId);
    }

    /**
     * Load a camera image into the device cache and get its content URI
     * @param camera The camera to load the image for
     */
    public f_2<Uri> cacheImage(Camera camera) {
        // The image file is fetched first, then exposed through FileUtils.getFileUri.
        return ImageGlideModule.fetchImageFile(Uri.parse(camera.getImageUrl()))
              .b(FileUtils::getFileUri)
              .a(SchedulerUtils.ioToMainTransformer());
    }

    public f_2<List<Camera>> getCameras(Filter filter) {
        // Null bounds means no bounds restriction.
        return getCamerasInBounds(filter, null);
    }

    public f_2<List<Camera>> searchCameras(String query) {
        return store.searchCameras(query)
              .a(SchedulerUtils.ioToMainTransformer());
    }

    public f_2<Boolean> saveStates(List<State> states) {
        return store.saveSelectedStates(states)
              .a(SchedulerUtils.ioToMainTransformer());
    }

    public f_2<List<Pair<String, String>>> getFilterOptions() {
        return store.getCitiesWithState()
              .a(SchedulerUtils.ioToMainTransformer());
    }

    public f_2<Boolean> saveFilter(Filter filter) {
        return store.saveFilter(filter)
              .a(SchedulerUtils.ioToMainTransformer());
    }

    public f_2<Boolean> deleteStates(List<State> states) {
        return store.deleteCamerasByStates(states)
              .a(SchedulerUtils.ioToMainTransformer());
    }

    public f_2<List<State>> getAllStates() {
        return store.getSelectedStates()
              .a(SchedulerUtils.ioToMainTransformer());
    }

    public f_2<Boolean> deleteFilter(Filter filter) {
        return store.deleteFilter(filter)
              .a(SchedulerUtils.ioToMainTransformer());
    }
}
