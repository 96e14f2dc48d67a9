/*
 * Helpers for sharing a file through a FileProvider content URI and for copying one file to
 * another.
 */
package co.zaltavia.nctrafficcams.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import co.zaltavia.nctrafficcams.app.TrafficApp;

import com.emuneee.nctrafficcams.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;

public class FileUtils {
    public static Observable<Uri> getFileUri(final File file) {
        Context context = TrafficApp.getInstance();
        // getUriForFile runs when getFileUri is called, not on subscribe, and throws if the file
        // lies outside the paths configured for this authority.
        return Observable.just(FileProvider.getUriForFile(context,
              context.getString(R.string.authority), file));
    }

    public static boolean copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream creates dst or truncates it if it already exists.
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the file, which ends the loop; each pass copies up to
            // 1024 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The method either returns true or throws; it never returns false.
            return true;
        } finally {
            // Runs on success and on failure; a stream that never opened is still null, and
            // closeQuietly skips it.
            IoUtils.closeAll(in, out);
        }
    }
}
