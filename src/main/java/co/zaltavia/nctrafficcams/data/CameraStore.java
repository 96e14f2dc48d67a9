package co.zaltavia.nctrafficcams.data;

import android.util.Pair;

import co.zaltavia.nctrafficcams.api.CameraOperations;
import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.common.Bounds;

import java.util.List;

import rx.Observable;

/**
 * Defines the data sources for the traffic camera application.
 */
public interface CameraStore {

    /**
     * Save the given filter
     */
    Observable<Boolean> saveFilter(final Filter filter);

    /**
     * Get all saved filters
     */
    Observable<List<Filter>> getFilters();

    /**
     * Get the filter by id
     */
    Observable<Filter> getFilter(final int id);

    /**
     * Delete a filter
     */
    Observable<Boolean> deleteFilter(final Filter filter);

    /**
     * Get all saved cameras that match the given filter
     */
    Observable<List<Camera>> getCamerasByFilter(Filter usingFilter, Bounds bounds);

    /**
     * Get a camera by id
     */
    Observable<Camera> getCamera(String id);

    /**
     * Save a camera as favorite
     */
    Observable<Boolean> favoriteCamera(Camera cameraToFavorite);

    /**
     * Get all saved cameras
     *
     * @param bounds optional
     */
    Observable<List<Camera>> getAllCameras(final Bounds bounds);

    /**
     * Get all the cities with their state
     */
    Observable<List<Pair<String, String>>> getCitiesWithState();

    /**
     * Remove a camera as favorite
     */
    Observable<Boolean> unfavoriteCamera(Camera cameraToRemove);

    /**
     * Get all favorite cameras
     *
     * @param bounds optional
     */
    Observable<List<Camera>> getFavoriteCameras(final Bounds bounds);

    /**
     * Save the results of a given operation
     */
    Observable<Boolean> processCameraOperation(final CameraOperations.CameraOperation operation);

    /**
     * Search cameras by the given terms
     */
    Observable<List<Camera>> searchCameras(final String searchText);

    /**
     * Save the given states
     */
    Observable<Boolean> saveSelectedStates(final List<State> checkedStates);

    /**
     * Delete cameras by state
     */
    Observable<Boolean> deleteCamerasByStates(List<State> selectedStates);

    /**
     * Get all saved states
     */
    Observable<List<State>> getSelectedStates();

    /**
     * Get all cameras near coordinates
     */
    Observable<List<Camera>> getCamerasNearMe(double lat, double lng, double radius);
}
