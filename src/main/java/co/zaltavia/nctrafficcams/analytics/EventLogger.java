package co.zaltavia.nctrafficcams.analytics;

import android.os.Bundle;

import co.zaltavia.nctrafficcams.data.Camera;

/**
 * Wrapper for logging program events
 */

public interface EventLogger<T> {

    /**
     * Log a generic event
     * @param event to log
     */
    void logEvent(String event);

    /**
     * Log a generic event with parameters
     * @param event
     * @param parameters to log
     */
    void logEventWithParams(String event, Bundle parameters);

    /**
     * Logs a camera view event
     * @param event to log
     * @param camera that was viewed
     */
    void logCameraView(String event, Camera camera);

    /**
     * Log an event with a single parameter
     * @param event to log
     * @param param to include
     * @param value of the param
     */
    void logEventWithParam(String event, String param, String value);
}
