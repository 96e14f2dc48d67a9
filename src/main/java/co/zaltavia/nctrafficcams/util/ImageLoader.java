/*
 * Loads camera images with Glide into ImageViews and clears Glide's caches. Both loadImage
 * overloads share one request setup. A callback switches the target from the ImageView itself to a
 * custom target that sets the drawable and then notifies the caller.
 */
package co.zaltavia.nctrafficcams.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.emuneee.nctrafficcams.R;

public class ImageLoader {

    public static void loadImage(final ImageView imageView, String url) {
        loadImage(imageView, url, null);
    }

    public static void loadImage(final ImageView imageView, String url, final LoadCallback callback) {
        // Images are resized to 640x480 and center-cropped, and both the fetched and the
        // transformed versions are kept in the disk cache, which clearDiskCache empties.
        RequestOptions requestOptions = new RequestOptions()
              .centerCrop()
              .placeholder(R.drawable.placeholder)
              .priority(Priority.HIGH)
              .override(640, 480)
              .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
              .load(url)
              .transition(DrawableTransitionOptions.withCrossFade())
              .apply(requestOptions);
        if (callback != null) {
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    // Reached only after a successful load, so a failed load never calls back.
                    callback.onLoaded();
                }
            });
        } else {
            requestBuilder.into(imageView);
        }
    }

    public static void clearDiskCache(Context context) {
        // Glide requires this to run off the main thread; refreshImages calls it inside a stream
        // that subscribes on the io scheduler.
        Glide.get(context).clearDiskCache();
    }

    public static void clearMemory(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
