package co.zaltavia.nctrafficcams.analytics;

/**
 * Wrapper for logging crashes
 */
public interface CrashReporter {
    /**
     * Receives a plain message; FirebaseEventLogger sends every event name it logs here as well.
     */
    void report(String crash);
}
