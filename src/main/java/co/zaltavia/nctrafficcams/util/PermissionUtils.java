/*
 * Requests and checks the fine-location permission from an activity or a fragment.
 */
package co.zaltavia.nctrafficcams.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static void requestLocationPermission(final Activity activity) {
        // Both overloads use the same request code, so a result handler can test for 4000 either
        // way.
        ActivityCompat.requestPermissions(activity,
              new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
              4000);
    }

    public static void requestLocationPermission(final Fragment fragment) {
        // This overload sends the result to the fragment's onRequestPermissionsResult rather than
        // the activity's.
        fragment.requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
              4000);
    }

    public static boolean hasLocationPermission(final Context context) {
        // Reads the current grant state each time it is called.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
              PackageManager.PERMISSION_GRANTED;
    }
}
