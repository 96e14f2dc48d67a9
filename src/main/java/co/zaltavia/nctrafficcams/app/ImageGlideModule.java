package co.zaltavia.nctrafficcams.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;

import co.zaltavia.nctrafficcams.util.FileUtils;

import com.a.a.c_2;
import com.a.a.d_2;
import com.a.a.g.a.f;
import com.a.a.g.b.d;

import java.io.File;

import rx.f_2;

/**
 * Module for creating a custom disk cache source
 */
public class ImageGlideModule extends com.a.a.e.a_2 {

    /**
     * Downloads the image and emits a copy of the cached file with a .jpg extension
     */
    public static f_2<File> fetchImageFile(Uri uri) {
        // Emits a single .jpg copy and then completes, or emits the error instead.
        return f_2.a((f_2.a_2<File>) emitter -> {
            // Uses the application singleton, so TrafficApp.onCreate must already have run.
            c_2.b(TrafficApp.getInstance())
                    .i()
                    .a(uri)
                    .a(new f<File>() {
                        @Override
                        public void a(File resource, d<? super File> target) {
                            try {
                                // The copy sits beside the cached file with ".jpg" appended, e.g.
                                // /cache/x becomes /cache/x.jpg.
                                final File jpgFile = new File(resource.getAbsolutePath() + ".jpg");
                                if (FileUtils.copyFile(resource, jpgFile)) {
                                    emitter.a_(jpgFile);
                                    emitter.s_();
                                } else {
                                    // Thrown only to reach the catch below, so both failure paths
                                    // report through emitter.a.
                                    throw new Exception("File copy failed");
                                }
                            } catch (Exception e) {
                                a.a.a_2.d("Error in getFileForUri");
                                emitter.a(e);
                            }
                        }
                    });
        });
    }

    @Override
    public void a(Context context, d_2 builder) {
        builder.a(new com.a.a.g.d().a(Bitmap.CompressFormat.JPEG));
        builder.a(2);
        // 200000000L bytes is 200 MB, shown as such by formatFileSize.
        builder.a(new ImageDiskCacheFactory(context, "traffic_camera_images", 200000000L));
    }

    private static class ImageDiskCacheFactory extends com.a.a.c.b.b.d {

        /**
         * The size is cast to int; 200000000 is below Integer.MAX_VALUE, so the value is kept
         * exactly.
         */
        ImageDiskCacheFactory(final Context context, final String diskCacheName, final long diskCacheSize) {
            super(() -> {
                // The cache lives under the app's external files directory, in a subfolder named
                // diskCacheName.
                final File diskDir = new File(context.getExternalFilesDir(null), diskCacheName);
                a.a.a_2.a("Image cache created at %s", diskDir.toURI());
                a.a.a_2.a("Image cache max size %s", Formatter.formatFileSize(context, diskCacheSize));
                return diskDir;
            }, (int) diskCacheSize);
        }
    }
}
