package co.zaltavia.nctrafficcams.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {
    /**
     * Offers the image behind the content URI to other apps, which may read it.
     */
    public static void share(Activity activity, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, null));
    }
}
