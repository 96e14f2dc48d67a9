package co.zaltavia.nctrafficcams.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

public class ImageLoader {

    public static void loadImage(final ImageView imageView, String url) {
        loadImage(imageView, url, null);
    }

    /**
     * With a callback, the drawable is set on the view by hand before onLoaded runs. Without one,
     * the request targets the ImageView directly.
     */
    public static void loadImage(final ImageView imageView, String url, final LoadCallback callback) {
        // The options carry the placeholder drawable, HIGH and a 640 by 480 size.
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
              .centerCrop()
              .placeholder(com.emuneee.nctrafficcams.R.drawable.placeholder)
              .priority(Priority.HIGH)
              .override(640, 480)
              .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
              .load(url)
              .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
              .apply(requestOptions);
        if (callback != null) {
            requestBuilder.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    callback.onLoaded();
                }
            });
        } else {
            requestBuilder.into(imageView);
        }
    }

    public static void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
