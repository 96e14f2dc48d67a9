package co.zaltavia.nctrafficcams.api;

import co.zaltavia.nctrafficcams.data.Camera;

import java.util.List;

import rx.f_2;

/**
 * Handles API access to camera data
 */
interface CameraApi {

    /**
     * In FirebaseCameraApi both calls emit an empty list rather than null when there is no data.
     */
    f_2<List<State>> getSupportedStates();

    f_2<List<Camera>> getCameras(String state);

}
