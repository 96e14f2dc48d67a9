package co.zaltavia.nctrafficcams.common;

import android.content.Context;
import android.support.v4.h.n;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.util.AdRequestLoader;
import co.zaltavia.nctrafficcams.util.ImageLoader;

import com.emuneee.nctrafficcams.R;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;

import java.util.List;

/**
 * Interleaves cameras with ad objects of type e in one position-keyed collection. View type 1
 * marks an ad.
 */
public class CameraItemAdapter extends RecyclerView.a_2 {

    private final n<Object> items;
    private final boolean showAds;
    private final CameraClickListener listener;
    private final int adInterval;
    private final int maxAds;

    /**
     * adInterval must be positive. updateItems takes a modulo by it from the second position on,
     * before showAds is checked.
     */
    public CameraItemAdapter(CameraClickListener listener, boolean showAds, int adInterval, int maxAds) {
        this.items = new n<>();
        this.listener = listener;
        this.showAds = showAds;
        this.adInterval = adInterval;
        this.maxAds = maxAds;
    }

    @Override
    public int a() {
        return items.b();
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is an ad, everything else is a camera
        if (viewType != 1) {
            return new CameraItemViewHolder(LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.item_camera, parent, false), listener);
        } else {
            return new AdItemViewHolder(LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.item_ad, parent, false));
        }
    }

    public void updateItems(Context context, List<Camera> camerasToShow) {
        // The previous entries are kept for the diff against the rebuilt list.
        n<Object> oldList = items.a();
        items.c();

        int adCount = 0;
        // Size plus maxAds is the most positions possible, and the loop breaks once the cameras
        // run out.
        for (int i = 0, j = 0; i < camerasToShow.size() + maxAds; i++) {
            // Right after an ad, i - adCount repeats the same multiple, so the previous-entry
            // check stops two ads in a row. Example: adInterval 5, maxAds 2 and 12 cameras give
            // cameras at 0-4, an ad at 5, cameras at 6-10, an ad at 11 and cameras at 12-13.
            if (i > 0 &&
                  (i - adCount) % adInterval == 0 &&
                  showAds &&
                  !(items.a(i - 1) instanceof e) &&
                  adCount < maxAds) {
                e adView = new e(context);
                adView.setAdSize(d_2.a);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                AdRequestLoader.loadAd(adView);

                items.b(i, adView);
                adCount++;
            } else {
                if (j < camerasToShow.size()) {
                    Object item = camerasToShow.get(j);
                    items.b(i, item);
                    j++;
                } else {
                    break;
                }
            }
        }

        CameraDiffCallback diffCallback = new CameraDiffCallback(oldList, items);
        android.support.v7.g.b.a(diffCallback).a(this);
    }

    public int toCameraIndex(int position) {
        int adsBefore = Math.min(position / adInterval, maxAds);
        return position - adsBefore;
    }

    @Override
    public void a(RecyclerView.w viewHolder, int position) {
        bindViewHolder((BaseViewHolder) viewHolder, position);
    }

    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        // The holder type must match the stored item, because a camera holder on an ad entry fails
        // the Camera cast.
        if (viewHolder instanceof CameraItemViewHolder) {
            CameraItemViewHolder itemViewHolder = (CameraItemViewHolder) viewHolder;
            Camera camera = (Camera) items.a(position);
            itemViewHolder.title.setText(camera.getTitle());
            itemViewHolder.favorite.setVisibility(camera.isFavorite() ? View.VISIBLE : View.INVISIBLE);
            ImageLoader.loadImage(itemViewHolder.image, camera.getImageUrl());
            itemViewHolder.image.setContentDescription(camera.getTitle());
        } else if (viewHolder instanceof AdItemViewHolder) {
            AdItemViewHolder adViewHolder = (AdItemViewHolder) viewHolder;
            // A recycled container may still hold an earlier ad.
            adViewHolder.ad.removeAllViews();
            e adView = (e) items.a(position);
            // The same ad object is reused on rebinds and a view can have only one parent, so it
            // is detached from any old container first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adViewHolder.ad.addView(adView);
        }
    }

    @Override
    public int b(int position) {
        return isAdPosition(position) ? 1 : 0;
    }

    /**
     * Null entries are not ads, so they get view type 0.
     */
    public boolean isAdPosition(int position) {
        return items.a(position) != null && items.a(position) instanceof e;
    }

    @Override
    public RecyclerView.w b(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    abstract static class BaseViewHolder extends RecyclerView.w {

        BaseViewHolder(View view) {
            super(view);
        }
    }

    static class AdItemViewHolder extends BaseViewHolder {

        @BindView(R.id.ad_container)
        FrameLayout ad;

        AdItemViewHolder(View view) {
            super(view);
            ButterKnife.a(this, view);
        }
    }

    class CameraItemViewHolder extends BaseViewHolder {

        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.favorite)
        ImageView favorite;

        CameraItemViewHolder(View view, CameraClickListener listener) {
            super(view);
            // The lambdas read image only when they fire, so binding the fields after subscribing
            // is enough.
            com.b.a.c.a_2.a(view)
                  .a(rx.a.b.a_2.a())
                  .a((rx.c.b<Void>) v -> listener.onImageClick(image, g()));
            com.b.a.c.a_2.b(view)
                  .a(rx.a.b.a_2.a())
                  .a((rx.c.b<Void>) v -> listener.onItemLongClick(g()));
            ButterKnife.a(this, view);
        }
    }

    private static class CameraDiffCallback extends android.support.v7.g.b.a_2 {

        private final n<Object> oldItems;
        private final n<Object> newItems;

        private CameraDiffCallback(n<Object> oldItems, n<Object> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int a() {
            return oldItems.b();
        }

        @Override
        public int b() {
            return newItems.b();
        }

        @Override
        public boolean a(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldItems.a(oldItemPosition);
            Object newItem = newItems.a(newItemPosition);

            boolean sameAds = oldItem instanceof e &&
                  newItem instanceof e;

            boolean sameCamera = false;
            if (!(oldItem instanceof e) && !(newItem instanceof e)) {
                Camera oldCamera = (Camera) oldItem;
                Camera newCamera = (Camera) newItem;
                if (oldCamera != null && newCamera != null) {
                    sameCamera = oldCamera.getId().contentEquals(newCamera.getId());
                }
            }

            return sameAds || sameCamera;
        }

        @Override
        public boolean b(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldItems.a(oldItemPosition);
            Object newItem = newItems.a(newItemPosition);

            boolean sameAds = oldItem instanceof e &&
                  newItem instanceof e;
            boolean sameCamera = false;
            if (!(oldItem instanceof e) && !(newItem instanceof e)) {
                Camera oldCamera = (Camera) oldItem;
                Camera newCamera = (Camera) newItem;
                if (oldCamera != null && newCamera != null) {
                    sameCamera = oldCamera.isSameFavorite(newCamera);
                }
            }

            return sameAds || sameCamera;
        }
    }

    /**
     * position must hold a camera, because an ad entry fails the cast.
     */
    public Camera getCamera(int position) {
        return (Camera) items.a(position);
    }

    public interface CameraClickListener {
        void onImageClick(ImageView image, int position);

        void onItemLongClick(int position);
    }
}
