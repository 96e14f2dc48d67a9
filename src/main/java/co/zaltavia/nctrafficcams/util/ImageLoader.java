package co.zaltavia.nctrafficcams.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.c_2;
import com.a.a.g_2;
import com.a.a.i_2;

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
        com.a.a.g.d requestOptions = new com.a.a.g.d()
              .g()
              .a(com.emuneee.nctrafficcams.R.drawable.placeholder)
              .a(g_2.HIGH)
              .a(640, 480)
              .b(com.a.a.c.b.h.a);
        i_2<Drawable> requestBuilder = c_2.b(imageView.getContext())
              .a(url)
              .a(com.a.a.c.d.c.b.c())
              .a(requestOptions);
        if (callback != null) {
            requestBuilder.a(new com.a.a.g.a.f<Drawable>() {
                @Override
                public void a(Drawable resource, com.a.a.g.b.d<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                    callback.onLoaded();
                }
            });
        } else {
            requestBuilder.a(imageView);
        }
    }

    public static void clearMemory(Context context) {
        c_2.a(context).g();
    }

    public static void trimMemory(Context context) {
        c_2.a(context).f();
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
