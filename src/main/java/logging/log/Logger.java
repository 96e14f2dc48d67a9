package logging.log;

import timber.log.Timber;

/**
 * Logging calls of the data and grid layers, handed on to Timber.
 */
public class Logger {

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void debugError(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void errorMessage(String message, Object... args) {
        Timber.e(message, args);
    }
}
