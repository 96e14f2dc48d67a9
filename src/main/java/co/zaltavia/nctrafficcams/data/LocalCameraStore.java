package co.zaltavia.nctrafficcams.data;

import android.content.Context;
import android.util.Pair;

import co.zaltavia.nctrafficcams.api.CameraOperations;
import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.common.Bounds;
import co.zaltavia.nctrafficcams.util.GeoUtils;
import co.zaltavia.nctrafficcams.util.IoUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Closeable;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import rx.Observable;

/**
 * Wrapper for database operations
 * Database errors are reported through onError of the returned observables.
 * This class implements Closeable because it holds the database helper, which should be released
 * when you're done with it.
 */
public class LocalCameraStore implements CameraStore, Closeable {

    private TrafficCameraDatabaseHelper databaseHelper;

    /**
     * Load the repository
     */
    public LocalCameraStore(Context context) {
        // Opening the database here makes any pending onCreate or onUpgrade run when the
        // repository is built, not during the first query inside a subscription.
        databaseHelper = OpenHelperManager.getHelper(context, TrafficCameraDatabaseHelper.class);
        databaseHelper.getReadableDatabase();
    }

    /**
     * Add a filter to the database
     *
     * @return true if the filter was added, false otherwise
     */
    @Override
    public Observable<Boolean> saveFilter(final Filter filter) {

        return Observable.create((emitter) -> {

            // A null filter emits false without touching the database.
            if (filter == null) {

                emitter.onNext(false);

                emitter.onCompleted();

                return;
            }

            try {

                int result = databaseHelper.getFilterDao().create(filter);

                // The create call returns the number of rows inserted, so exactly one means the
                // filter was stored.
                emitter.onNext(result == 1);

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in saveFilter");

                emitter.onError(e);
            }
        });
    }

    /**
     * Get all the current filters from the database, or an empty list if no filters exist.
     */
    @Override
    public Observable<List<Filter>> getFilters() {

        return Observable.create((emitter) -> {

            try {

                QueryBuilder<Filter, Integer> queryBuilder = databaseHelper.getFilterDao().queryBuilder().orderBy("id", true);

                Timber.d("getFilters query %s", queryBuilder.prepare().getStatement());

                List<Filter> filters = queryBuilder.query();

                emitter.onNext(filters);
                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getFilters");

                emitter.onError(e);
            }
        });
    }

    /**
     * Get a filter from the database by its id
     *
     * @return a filter with the given id or null if it's not found
     */
    @Override
    public Observable<Filter> getFilter(final int id) {

        return Observable.create((emitter) -> {

            try {

                // This emits null when no filter has the id.
                Filter filter = databaseHelper.getFilterDao().queryBuilder().where().eq("id", id).queryForFirst();

                emitter.onNext(filter);
                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getFilter");

                emitter.onError(e);
            }
        });
    }


    /**
     * Get a list of camera near the my location up, down, left and right for the given radius
     *
     * @param latitude  of the user's current location
     * @param longitude of the user's current location
     * @param radius    distance from the location
     */
    @Override
    public Observable<List<Camera>> getCamerasNearMe(final double latitude, final double longitude, final double radius) {

        return Observable.create((emitter) -> {

            GeoUtils.LatLng origin = new GeoUtils.LatLng(latitude, longitude);

            // Get the north, south, east and west limits in lat/lng
            double north = GeoUtils.offsetLatLng(origin, radius, 0.0).getLatitude();
            // The four offsets form a lat/lng box around the origin. Cameras in its corners can
            // lie farther than the radius from the origin.
            double south = GeoUtils.offsetLatLng(origin, radius, 180.0).getLatitude();
            double west = GeoUtils.offsetLatLng(origin, radius, 270.0).getLongitude();
            double east = GeoUtils.offsetLatLng(origin, radius, 90.0).getLongitude();

            try {

                // The box edges are inclusive, and results are sorted by title.
                Where<Camera, Integer> where = databaseHelper.getCameraDao().queryBuilder().orderBy("title", true).where().le("latitude", north).and().ge("latitude", south).and().le("longitude", east).and().ge("longitude", west);

                Timber.d("getCamerasNearMe query %s", where.getStatement());

                emitter.onNext(where.query());
                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getCamerasNearMe");

                emitter.onError(e);
            }
        });
    }


    /**
     * Save the selected states to the database
     *
     * @return true if the states were saved, false otherwise
     */
    @Override
    public Observable<Boolean> saveSelectedStates(final List<State> states) {

        // The work runs on each subscription, so subscribing twice deletes and re-inserts the
        // states twice.
        return Observable.create((emitter) -> {

            if (states == null) {

                emitter.onNext(false);

                emitter.onCompleted();

                return;
            }

            try {

                Dao<State, Integer> dao = databaseHelper.getStateDao();

                // Deleting every row first makes the table mirror exactly the given list. An empty
                // list clears the selection.
                dao.deleteBuilder().delete();

                int count = 0;

                for (int i = 0; i < states.size(); i++) {

                    boolean result = dao.create(states.get(i)) == 1;

                    if (result) {

                        count++;
                    }
                }

                // This is true only if every create inserted one row. For example, 3 states with 2
                // inserted gives false, and an empty list gives 0 == 0, which is true.
                emitter.onNext(count == states.size());

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in saveSelectedStates");

                emitter.onError(e);
            }
        });
    }

    /**
     * Get all selected states
     */
    @Override
    public Observable<List<State>> getSelectedStates() {

        return Observable.create((emitter) -> {

            try {

                QueryBuilder<State, Integer> builder = databaseHelper.getStateDao().queryBuilder().orderBy("name", true);

                Timber.d("getSelectedStates query %s", builder.prepare().getStatement());

                List<State> selectedStates = builder.query();

                emitter.onNext(selectedStates);

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getSelectedStates");

                emitter.onError(e);
            }
        });
    }

    /**
     * Search for traffic cameras by title, city, state and zip code
     */
    @Override
    public Observable<List<Camera>> searchCameras(final String searchText) {

        return searchCamerasInArea(searchText, null);
    }

    /**
     * Search for traffic cameras by title, city, state and zip code
     *
     * @param bounds     for location search, optional
     */
    public Observable<List<Camera>> searchCamerasInArea(final String searchText, final Bounds bounds) {

        return Observable.create((emitter) -> {

            // A null text yields an empty list rather than every camera.
            if (searchText == null) {

                List<Camera> cameras = new ArrayList<>(0);

                emitter.onNext(cameras);

                emitter.onCompleted();

                return;
            }

            // Runs of whitespace split the terms, so "raleigh  27601" gives two terms. A leading
            // space produces an empty first term, whose pattern "%%" matches any non-null value.
            String[] searchStringArguments = searchText.split("\\s+");

            try {

                Where<Camera, Integer> where = databaseHelper.getCameraDao().queryBuilder().where();

                for (int i = 0; i < searchStringArguments.length; i++) {

                    // Each term may appear anywhere in any of the four columns. SQLite LIKE
                    // ignores ASCII case.
                    String pattern = "%" + searchStringArguments[i] + "%";

                    where.or(where.like("title", pattern), where.like("city", pattern), where.like("state", pattern), where.like("zipCode", pattern));

                    // From the second term on, and(2) joins this term's clause to the terms before it.
                    if (i > 0) {

                        where.and(2);
                    }
                }

                // Both corners are inclusive, and the box is expected to run from bottom-left up
                // to top-right.
                if (bounds != null) {

                    where.and().ge("latitude", bounds.getBottomLeftLatitude()).and().ge("longitude", bounds.getBottomLeftLongitude()).and().le("latitude", bounds.getTopRightLatitude()).and().le("longitude", bounds.getTopRightLongitude());

                }

                Timber.d("searchCameras query %s", where.getStatement());

                emitter.onNext(where.query());

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in searchCameras");

                emitter.onError(e);
            }
        });
    }

    /**
     * Deletes all the saved cameras by state
     *
     * @param states whose cameras get deleted
     * @return true if the list of states is empty or any camera was deleted, false otherwise
     */
    @Override
    public Observable<Boolean> deleteCamerasByStates(final List<State> states) {

        return Observable.create((emitter) -> {

            try {

                boolean result;

                // An empty list counts as success without touching the table.
                if (states.size() == 0) {

                    result = true;

                } else {

                    DeleteBuilder<Camera, Integer> deleteBuilder = databaseHelper.getCameraDao().deleteBuilder();

                    Where<Camera, Integer> where = deleteBuilder.where();

                    // The abbreviations are joined with or(), so a camera is deleted if its state
                    // matches any of them.
                    for (int i = 0; i < states.size(); i++) {

                        where = where.eq("state", states.get(i).getAbbreviation());

                        if (i < states.size() - 1) {

                            where = where.or();
                        }
                    }

                    deleteBuilder.setWhere(where);

                    Timber.d("getFilters query %s", deleteBuilder.prepare().getStatement());

                    // This is true if at least one row went. States that had no stored cameras
                    // give false even though nothing failed.
                    result = deleteBuilder.delete() > 0;
                }

                emitter.onNext(result);

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in deleteCamerasByStates");

                emitter.onError(e);
            }
        });
    }

    /**
     * Delete a filter from the database
     *
     * @return true if the filter was deleted, false otherwise
     */
    @Override
    public Observable<Boolean> deleteFilter(final Filter filter) {

        return Observable.create((emitter) -> {

            if (filter == null) {

                emitter.onNext(false);

                emitter.onCompleted();

                return;
            }

            try {

                boolean result = databaseHelper.getFilterDao().delete(filter) == 1;

                emitter.onNext(result);

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in deleteFilter");

                emitter.onError(e);
            }
        });
    }

    /**
     * Get all traffic cameras from the database
     */
    @Override
    public Observable<List<Camera>> getAllCameras(final Bounds bounds) {

        return Observable.create((emitter) -> {

            try {

                QueryBuilder<Camera, Integer> builder = databaseHelper.getCameraDao().queryBuilder();

                if (bounds != null) {

                    builder.setWhere(builder.where().ge("latitude", bounds.getBottomLeftLatitude()).and().ge("longitude", bounds.getBottomLeftLongitude()).and().le("latitude", bounds.getTopRightLatitude()).and().le("longitude", bounds.getTopRightLongitude()));
                }

                Timber.d("getAllCameras query %s", builder.prepare().getStatement());

                // Sorted by title. With null bounds, every camera is returned.
                List<Camera> cameras = builder.orderBy("title", true).query();

                emitter.onNext(cameras);
                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getAllCameras");

                emitter.onError(e);
            }
        });
    }

    /**
     * Get all the saved favorite cameras
     */
    @Override
    public Observable<List<Camera>> getFavoriteCameras(final Bounds bounds) {

        return Observable.create((emitter) -> {

            try {

                Where<Camera, Integer> where = databaseHelper.getCameraDao().queryBuilder().orderBy("title", true).where().eq("isFavorite", true);

                if (bounds != null) {

                    where.and().ge("latitude", bounds.getBottomLeftLatitude()).and().ge("longitude", bounds.getBottomLeftLongitude()).and().le("latitude", bounds.getTopRightLatitude()).and().le("longitude", bounds.getTopRightLongitude());
                }

                Timber.d("getFavoriteCameras query %s", where.getStatement());

                List<Camera> cameras = where.query();

                emitter.onNext(cameras);

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getFavoriteCameras");

                emitter.onError(e);
            }
        });
    }


    /**
     * Get cameras for the given filter
     *
     * @param bounds for the filtering
     * @return a list of traffic cameras for the given filter, or null if the filter has neither search terms nor a city
     */
    @Override
    public Observable<List<Camera>> getCamerasByFilter(Filter filter, Bounds bounds) {

        // This is not deferred like the other methods: the filter is read when this is called, not
        // on subscription. Search terms win over city, and a city-only filter ignores the bounds.
        Observable<List<Camera>> result = null;

        if (filter.getSearchTerms() != null && filter.getSearchTerms().length() > 0) {

            result = searchCamerasInArea(filter.getSearchTerms(), bounds);

        } else if (filter.getCity() != null && filter.getCity().length() > 0) {

            result = getCamerasByCity(filter.getCity());
        }

        return result;
    }

    /**
     * Get traffic cameras by city
     */
    public Observable<List<Camera>> getCamerasByCity(final String city) {

        return Observable.create((emitter) -> {

            try {

                // This is an exact match, so unlike the search, case and spelling must match the
                // stored city.
                Where<Camera, Integer> where = databaseHelper.getCameraDao().queryBuilder().orderBy("title", true).where().eq("city", city);

                Timber.d("getCamerasByCity query %s", where.getStatement());

                List<Camera> cameras = where.query();

                emitter.onNext(cameras);

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getCamerasByCity");

                emitter.onError(e);
            }
        });
    }

    /**
     * Get the traffic camera for the given id
     *
     * @return the traffic camera with the given id; throws an IllegalArgumentException if not found
     */
    @Override
    public Observable<Camera> getCamera(final String id) {

        return Observable.create((emitter) -> {

            try {

                Where<Camera, Integer> where = databaseHelper.getCameraDao().queryBuilder().where().eq("id", id);

                Timber.d("getCamera query %s", where.prepare().getStatement());

                List<Camera> cameras = where.query();

                if (cameras.size() <= 0) {

                    throw new IllegalArgumentException("Camera not found");
                }

                emitter.onNext(cameras.get(0));

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getAllCameras");

                emitter.onError(e);
            }
        });
    }

    /**
     * Save a camera as favorite
     *
     * @return true if no camera was given, false once the camera has been saved as favorite
     */
    @Override
    public Observable<Boolean> favoriteCamera(final Camera cameraToFavorite) {

        return Observable.create((emitter) -> {

            if (cameraToFavorite == null) {

                emitter.onNext(true);

                emitter.onCompleted();

                return;
            }

            try {

                Dao<Camera, Integer> dao = databaseHelper.getCameraDao();

                // The caller's instance is changed before the update runs, so it shows the new
                // flag even if the update throws.
                cameraToFavorite.setFavorite(true);

                // The update finds the row by the camera's id field.
                dao.update(cameraToFavorite);

                emitter.onNext(false);

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in favoriteCamera");

                emitter.onError(e);
            }
        });
    }

    /**
     * Remove a favorite camera
     *
     * @return true if no camera was given, false once the camera has been removed as favorite
     */
    @Override
    public Observable<Boolean> unfavoriteCamera(final Camera cameraToUnfavorite) {

        return Observable.create((emitter) -> {

            if (cameraToUnfavorite == null) {

                emitter.onNext(true);

                emitter.onCompleted();

                return;
            }

            try {

                Dao<Camera, Integer> dao = databaseHelper.getCameraDao();

                cameraToUnfavorite.setFavorite(false);

                dao.update(cameraToUnfavorite);

                emitter.onNext(false);

                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in unfavoriteCamera");

                emitter.onError(e);
            }
        });
    }

    /**
     * Get all cities with their state from the database
     */
    @Override
    public Observable<List<Pair<String, String>>> getCitiesWithState() {

        return Observable.create((emitter) -> {
            GenericRawResults<String[]> rawResults = null;
            try {

                // Any DAO can run raw SQL on the shared connection, and this one reads the camera
                // table. DISTINCT applies to the pair, so a city present in two states appears
                // twice.
                rawResults = databaseHelper.getFilterDao().queryRaw("SELECT DISTINCT city, state FROM camera ORDER BY city ASC;");

                List<Pair<String, String>> cities;

                if (rawResults != null) {

                    List<String[]> results = rawResults.getResults();

                    cities = new ArrayList<>(results.size());

                    for (int i = 0; i < results.size(); i++) {

                        String[] result = results.get(i);

                        // Rows with a null city are dropped, but a null state is kept.
                        if (result[0] != null) {

                            cities.add(new Pair<>(result[0], result[1]));
                        }
                    }

                } else {

                    cities = new ArrayList<>(0);
                }

                emitter.onNext(cities);
                emitter.onCompleted();

            } catch (SQLException e) {

                Timber.e(e, "Error in getCitiesWithState");

                emitter.onError(e);

            } finally {

                // Runs on success and on error so the raw result cursor is always closed.
                IoUtils.closeQuietly(rawResults);
            }
        });
    }

    /**
     * Save cameras to the database and returns the number of rows that where saved
     *
     * @param cameras a list of traffic cameras
     * @return the count of changes in the db
     * @throws SQLException
     */
    int saveCameras(List<Camera> cameras) throws SQLException {

        int count = 0;

        // Null and empty input both return 0 without opening a DAO.
        if (cameras == null || cameras.size() == 0) {

            return 0;
        }

        Dao<Camera, Integer> dao = databaseHelper.getCameraDao();

        for (int i = 0; i < cameras.size(); i++) {

            // Each camera is inserted, or updated when its id already exists. The count is the sum
            // of rows changed.
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(cameras.get(i));

            count += status.getNumLinesChanged();
        }

        return count;
    }

    /**
     * Applies the results from the operation to the database
     *
     * @return emits true once the cameras are saved, or only the error
     */
    @Override
    public Observable<Boolean> processCameraOperation(CameraOperations.CameraOperation operation) {

        return Observable.create((emitter) -> {

            try {

                List<Camera> cameras = operation.getCameras();

                if (cameras != null) {

                    saveCameras(cameras);
                }

            } catch (SQLException e) {

                Timber.e(e, "Error in processCameraOperation");

                emitter.onError(e);

                return;
            }

            emitter.onNext(true);

            emitter.onCompleted();
        });
    }


    /**
     * Always release the resources
     */
    @Override
    public void close() throws IOException {

        // This releases the single helper reference taken in the constructor, so call it exactly
        // once for each repository.
        OpenHelperManager.releaseHelper();
    }


}
