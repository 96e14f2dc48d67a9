/*
 * Closes assorted resources without throwing. closeQuietly picks the right close call by type and
 * logs any failure, while closeAll applies it to each argument in order.
 */
package co.zaltavia.nctrafficcams.util;

import timber.log.Timber;

import java.io.Closeable;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;

public class IoUtils {
    public static void closeQuietly(Object resource) {
        if (resource == null) {
            return;
        }

        Timber.d("Closing resource %s", resource.getClass().getSimpleName());
        try {
            // HttpURLConnection is checked first because it needs disconnect, not close. JDBC
            // Connection and PreparedStatement are AutoCloseable but not Closeable, so they need
            // their own branches.
            if (resource instanceof HttpURLConnection) {
                ((HttpURLConnection) resource).disconnect();
            } else if (resource instanceof Closeable) {
                ((Closeable) resource).close();
            } else if (resource instanceof Connection) {
                ((Connection) resource).close();
            } else if (resource instanceof PreparedStatement) {
                ((PreparedStatement) resource).close();
            } else {
                Timber.w("Unable to close object: %s", resource.getClass().getSimpleName());
            }
        } catch (Exception e) {
            Timber.e(e, "Error in closeResource");
        }
    }

    public static void closeAll(Object... resources) {
        if (resources != null) {
            // Each element is closed on its own, so one failure doesn't stop the rest; a null
            // array or a null element is skipped.
            for (int i = 0; i < resources.length; i++) {
                closeQuietly(resources[i]);
            }
        }
    }
}
