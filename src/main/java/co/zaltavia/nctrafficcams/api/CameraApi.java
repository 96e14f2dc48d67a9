package co.zaltavia.nctrafficcams.api;

import co.zaltavia.nctrafficcams.data.Camera;

import java.util.List;

import rx.Observable;

/**
 * Handles API access to camera data
 */
interface CameraApi {

    /**
     * In FirebaseCameraApi both calls emit an empty list rather than null when there is no data.
     */
    Observable<List<State>> getSupportedStates();

    Observable<List<Camera>> getCameras(String state);

}
