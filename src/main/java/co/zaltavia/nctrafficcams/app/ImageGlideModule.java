/*
 * Configures Glide for the app: JPEG encoding, verbose logging, and a disk cache of about 200 MB
 * under the app's external files directory. fetchImageFile wraps a Glide download in an
 * Observable, copying the cached file to a sibling path ending in .jpg and emitting that copy, or
 * an error when the copy fails.
 */
package co.zaltavia.nctrafficcams.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;

import co.zaltavia.nctrafficcams.util.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Module for creating a custom disk cache source
 */
@GlideModule
public class ImageGlideModule extends AppGlideModule {

    /**
     * Downloads the image and emits a copy of the cached file with a .jpg extension
     */
    public static Observable<File> fetchImageFile(Uri uri) {
        return Observable.create((Observable.OnSubscribe<File>) emitter -> {
            // TrafficApp.getInstance() gives Glide the application context, so the load is not
            // tied to an activity's lifecycle.
            Glide.with(TrafficApp.getInstance())
                    .downloadOnly()
                    .load(uri)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> target) {
                            try {
                                // E.g. a cached file .../abc is copied to .../abc.jpg beside it;
                                // the original stays in the cache.
                                final File jpgFile = new File(resource.getAbsolutePath() + ".jpg");
                                if (FileUtils.copyFile(resource, jpgFile)) {
                                    emitter.onNext(jpgFile);
                                    emitter.onCompleted();
                                } else {
                                    // Thrown only to reach the catch below, so both failure paths
                                    // report through emitter.onError.
                                    throw new Exception("File copy failed");
                                }
                            } catch (Exception e) {
                                // The log line marks the failure; the exception itself goes to the
                                // subscriber.
                                Timber.e("Error in getFileForUri");
                                emitter.onError(e);
                            }
                        }
                    });
            // Glide starts a load only on the main thread, whatever thread subscribes.
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Cached bitmaps are encoded as JPEG by default.
        builder.setDefaultRequestOptions(new RequestOptions().encodeFormat(Bitmap.CompressFormat.JPEG));
        builder.setLogLevel(Log.VERBOSE);
        // 200000000L bytes is 200 MB; the factory narrows it to int, which it fits within.
        builder.setDiskCache(new ImageDiskCacheFactory(context, "traffic_camera_images", 200000000L));
    }

    private static class ImageDiskCacheFactory extends DiskLruCacheFactory {

        ImageDiskCacheFactory(final Context context, final String diskCacheName, final long diskCacheSize) {
            super(() -> {
                // getExternalFilesDir(null) is the app's own external directory; the cache lives
                // in a subfolder named by diskCacheName.
                final File diskDir = new File(context.getExternalFilesDir(null), diskCacheName);
                Timber.d("Image cache created at %s", diskDir.toURI());
                Timber.d("Image cache max size %s", Formatter.formatFileSize(context, diskCacheSize));
                return diskDir;
            }, (int) diskCacheSize);
        }
    }
}
