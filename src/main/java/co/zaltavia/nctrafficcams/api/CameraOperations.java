package co.zaltavia.nctrafficcams.api;

import co.zaltavia.nctrafficcams.data.Camera;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * Camera API calls, and the changes a download makes to the stored cameras.
 */
public class CameraOperations {

    private static final CameraApi api = new FirebaseCameraApi();

    public static Observable<List<State>> fetchStates() {
        return api.getSupportedStates();
    }

    public static Observable<List<Camera>> fetchCameras(State state) {
        return api.getCameras(state.getAbbreviation());
    }

    /**
     * The fetched cameras replace the stored ones, keeping the stored favorites.
     */
    public static CameraOperation createOperation(List<Camera> fetched, List<Camera> stored) {
        Set<String> favoriteIds = new HashSet<>();
        for (Camera camera : stored) {
            if (camera.isFavorite()) {
                favoriteIds.add(camera.getId());
            }
        }
        for (Camera camera : fetched) {
            camera.setFavorite(favoriteIds.contains(camera.getId()));
        }
        return new CameraOperation(fetched);
    }

    public static class CameraOperation {
        private final List<Camera> cameras;

        CameraOperation(List<Camera> cameras) {
            this.cameras = cameras;
        }

        public List<Camera> getCameras() {
            return cameras;
        }
    }
}
