package co.zaltavia.nctrafficcams.common;

import android.net.Uri;
import android.util.Pair;

import timber.log.Timber;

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

import rx.Emitter;
import rx.Observable;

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
    public Observable<List<State>> getStates() {
        return CameraOperations.fetchStates()
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Gets the filter identified by the filter ID
     */
    public Observable<Filter> getFilter(int filterId) {
        return store.getFilter(filterId)
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Sets the favorite attribute on the given camera. If the camera was favorited, the camera is unfavorited.
     * If the camera was unfavorited, it is then favorited.
     *
     * @param camera
     */
    public Observable<Boolean> setFavorite(Camera camera) {
        Observable<Boolean> observable;
        // The direction of the toggle comes from the passed camera's own isFavorite value.
        if (camera.isFavorite()) {
            observable = store.unfavoriteCamera(camera);
        } else {
            observable = store.favoriteCamera(camera);
        }

        return observable.compose(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Gets the bounds of the cameras matching the given filter
     * @param filter The filter
     * @return The bounds for the given filter
     */
    public Observable<Bounds> getBoundsForFilter(Filter filter) {
        Observable<List<Camera>> observable;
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

        return observable.map(cameras -> computeBounds(cameras))
              .compose(SchedulerUtils.ioToMainTransformer());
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
    public Observable<List<Camera>> getCamerasInBounds(Filter filter, Bounds bounds) {
        Observable<List<Camera>> observable;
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

        return observable.compose(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Get the camera identified by the given ID
     * @param cameraId The camera ID
     */
    public Observable<Camera> getCamera(String cameraId) {
        return store.getCamera(cameraId)
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Refresh the cameras using the given list of states
     *
     * @param states The list of states to be refreshed
     */
    public Observable<Boolean> refreshStates(List<State> states) {
        // The fetched cameras and every stored camera are passed together to
        // CameraOperations.createOperation. The result goes to SaveStateFunction to be applied to
        // the store.
        return Observable.zip(loadCamerasForStates(states), store.getAllCameras(null),
              CameraOperations::createOperation)
              .flatMap(SaveStateFunction.create(store))
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    private Observable<List<Camera>> loadCamerasForStates(final List<State> states) {
        return Observable.create(emitter -> {
            // 1000 is only the starting capacity.
            ArrayList<Camera> allCameras = new ArrayList<>(1000);
            // States are fetched one after another in list order, and all results go out as one
            // list. An empty states list gives an empty list.
            for (int i = 0; i < states.size(); i++) {
                State state = states.get(i);
                List<Camera> cameras = CameraOperations.fetchCameras(state).toBlocking()
                      .firstOrDefault(new ArrayList<>(0));
                allCameras.addAll(cameras);
            }
            emitter.onNext(allCameras);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Checks if enough time has passed since the last image refresh. If enough time has passed,
     * or a refresh is forced, refresh images for all cameras.
     */
    public Observable<Boolean> refreshImages(final boolean alwaysRefresh) {
        return Observable.just(AppPreferences.getInstance().getLastImageRefresh())
              .map(time -> {
                  long now = new Date().getTime();
                  // refresh when never refreshed or more than two minutes ago
                  boolean shouldRefresh = time == -1 || now - 120000L > time;
                  // alwaysRefresh skips the age check but still records the new refresh time.
                  // Emits true only when the disk cache was cleared.
                  if (shouldRefresh || alwaysRefresh) {
                      Timber.d("Refreshing images");
                      ImageLoader.clearDiskCache(TrafficApp.getInstance());
                      AppPreferences.getInstance().setLastImageRefresh(now);
                      return true;
                  }
                  return false;
              })
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Gets a list of all filters supported in the app
     */
    public Observable<List<Filter>> getFilters() {
        return store.getFilters()
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    /**
     * Gets an individual filter identified by the given ID, without applying the schedulers
     * @param filterId The filter ID
     */
    public Observable<Filter> getFilterById(int filterId) {
        return store.getFilter(filterId);
    }

    /**
     * Load a camera image into the device cache and get its content URI
     * @param camera The camera to load the image for
     */
    public Observable<Uri> cacheImage(Camera camera) {
        // The image file is fetched first, then exposed through FileUtils.getFileUri.
        return ImageGlideModule.fetchImageFile(Uri.parse(camera.getImageUrl()))
              .flatMap(FileUtils::getFileUri)
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    public Observable<List<Camera>> getCameras(Filter filter) {
        // Null bounds means no bounds restriction.
        return getCamerasInBounds(filter, null);
    }

    public Observable<List<Camera>> searchCameras(String query) {
        return store.searchCameras(query)
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    public Observable<Boolean> saveStates(List<State> states) {
        return store.saveSelectedStates(states)
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    public Observable<List<Pair<String, String>>> getFilterOptions() {
        return store.getCitiesWithState()
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    public Observable<Boolean> saveFilter(Filter filter) {
        return store.saveFilter(filter)
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    public Observable<Boolean> deleteStates(List<State> states) {
        return store.deleteCamerasByStates(states)
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    public Observable<List<State>> getAllStates() {
        return store.getSelectedStates()
              .compose(SchedulerUtils.ioToMainTransformer());
    }

    public Observable<Boolean> deleteFilter(Filter filter) {
        return store.deleteFilter(filter)
              .compose(SchedulerUtils.ioToMainTransformer());
    }
}
