/*
 * Feeds a RecyclerView with camera rows and, when enabled, banner ads placed between them.
 * updateItems rebuilds a position-keyed map of cameras and AdViews, diffs it against a copy of the
 * previous map and dispatches the changes. getItemViewType, bindViewHolder and getCamera then read
 * that map by adapter position, while toCameraIndex and toAdapterPosition convert between adapter
 * positions and indexes into the camera list. Clicks and long clicks on a camera row go to the
 * CameraClickListener with the row's current adapter position.
 */
package co.zaltavia.nctrafficcams.common;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.util.DiffUtil;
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Interleaves cameras with ad objects of type AdView in one position-keyed collection. View type 1
 * marks an ad.
 */
public class CameraItemAdapter extends RecyclerView.Adapter {

    /**
     * Keys run from 0 to size-1 with no gaps, because updateItems puts one item per loop index and
     * stops at the first unfilled slot; getItemCount therefore equals the last position plus one.
     */
    private final SparseArrayCompat<Object> items;
    private final boolean showAds;
    private final CameraClickListener listener;
    /**
     * Number of cameras between ads; it must be positive, since updateItems uses it as a modulus
     * and both index conversions divide by it.
     */
    private final int adInterval;
    /**
     * Cap on ads per list; it is also added to the loop bound in updateItems so that the extra ad
     * positions fit.
     */
    private final int maxAds;

    public CameraItemAdapter(CameraClickListener listener, boolean showAds, int adInterval, int maxAds) {
        this.items = new SparseArrayCompat<>();
        this.listener = listener;
        this.showAds = showAds;
        this.adInterval = adInterval;
        this.maxAds = maxAds;
    }

    @Override
    public int getItemCount() {
        return items.size();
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
        // The old map is cloned before clearing because DiffUtil needs the old and new contents
        // side by side; without the clone the diff would compare the new list with itself.
        SparseArrayCompat<Object> oldList = items.clone();
        items.clear();

        int adCount = 0;
        // i is the adapter position and j the next camera index. The loop breaks once the cameras
        // run out, although an ad can still follow the last camera: with 5 cameras and adInterval
        // 5, position 5 gets an ad and the loop then stops.
        for (int i = 0, j = 0; i < camerasToShow.size() + maxAds; i++) {
            // An ad goes at i when i minus the ads already placed is a multiple of adInterval, the
            // previous slot is not an ad and the cap isn't reached. Example with adInterval 5,
            // maxAds 2 and 12 cameras: cameras 0-4 at 0-4, an ad at 5, cameras 5-9 at 6-10, an ad
            // at 11, cameras 10-11 at 12-13. At i 6, 6 - 1 = 5 is again a multiple of 5, and only
            // the previous-slot check keeps a second ad out.
            if (i > 0 &&
                  (i - adCount) % adInterval == 0 &&
                  showAds &&
                  !(items.get(i - 1) instanceof AdView) &&
                  adCount < maxAds) {
                // Each call to updateItems creates new AdView objects and requests an ad for each
                // one.
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                AdRequestLoader.loadAd(adView);

                items.put(i, adView);
                adCount++;
            } else {
                if (j < camerasToShow.size()) {
                    Object item = camerasToShow.get(j);
                    items.put(i, item);
                    j++;
                } else {
                    break;
                }
            }
        }

        CameraDiffCallback diffCallback = new CameraDiffCallback(oldList, items);
        // Compares the old and new maps by position through CameraDiffCallback and sends the
        // resulting inserts, removals, moves and changes to this adapter.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }

    public int toCameraIndex(int position) {
        // The arithmetic follows the layout updateItems builds when ads are shown. With adInterval
        // 5 and maxAds 2, position 7 gives 7 / 6 = 1 ad before it, so camera 6. An ad position
        // maps to the camera after it: position 5 gives 5.
        int adsBefore = Math.min(position / (adInterval + 1), maxAds);
        return position - adsBefore;
    }

    /**
     * The inverse of toCameraIndex: the adapter position of the camera at the given index.
     */
    public int toAdapterPosition(int cameraIndex) {
        // With adInterval 5: camera 6 has 6 / 5 = 1 ad before it, so it sits at position 7, and
        // camera 4 has 4 / 5 = 0, so it sits at 4. The cap stops more than maxAds being added.
        return cameraIndex + Math.min(cameraIndex / adInterval, maxAds);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BaseViewHolder) viewHolder, position);
    }

    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof CameraItemViewHolder) {
            CameraItemViewHolder itemViewHolder = (CameraItemViewHolder) viewHolder;
            // The cast relies on getItemViewType having picked this holder type for the same
            // position, so the slot holds a Camera.
            Camera camera = (Camera) items.get(position);
            itemViewHolder.title.setText(camera.getTitle());
            // INVISIBLE keeps the icon's layout space, so it is reserved whether or not the camera
            // is a favorite.
            itemViewHolder.favorite.setVisibility(camera.isFavorite() ? View.VISIBLE : View.INVISIBLE);
            // A recycled holder gets a new Glide request aimed at the same ImageView, which
            // replaces any earlier load for that view.
            ImageLoader.loadImage(itemViewHolder.image, camera.getImageUrl());
            itemViewHolder.image.setContentDescription(camera.getTitle());
        } else if (viewHolder instanceof AdItemViewHolder) {
            AdItemViewHolder adViewHolder = (AdItemViewHolder) viewHolder;
            // A recycled container may still hold the AdView of another position, so it is emptied
            // first.
            adViewHolder.ad.removeAllViews();
            AdView adView = (AdView) items.get(position);
            // The AdView can still sit in a container from an earlier bind, and addView throws if
            // the child already has a parent, so it is detached first.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adViewHolder.ad.addView(adView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 must match the check in createItemViewHolder; any other type creates a camera
        // row.
        return isAdPosition(position) ? 1 : 0;
    }

    public boolean isAdPosition(int position) {
        return items.get(position) != null && items.get(position) instanceof AdView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View view) {
            super(view);
        }
    }

    static class AdItemViewHolder extends BaseViewHolder {

        @BindView(R.id.ad_container)
        FrameLayout ad;

        AdItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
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
            // getAdapterPosition is read when the click fires, so a row moved by a diff reports
            // where it is now rather than where it was bound.
            RxView.clicks(view)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(v -> listener.onImageClick(image, getAdapterPosition()));
            RxView.longClicks(view)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(v -> listener.onItemLongClick(getAdapterPosition()));
            ButterKnife.bind(this, view);
        }
    }

    private static class CameraDiffCallback extends DiffUtil.Callback {

        private final SparseArrayCompat<Object> oldItems;
        private final SparseArrayCompat<Object> newItems;

        private CameraDiffCallback(SparseArrayCompat<Object> oldItems, SparseArrayCompat<Object> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldItems.get(oldItemPosition);
            Object newItem = newItems.get(newItemPosition);

            // Any ad matches any ad, both here and in areContentsTheSame, so an ad slot counts as
            // the same unchanged item whenever both lists hold an ad at those positions.
            boolean sameAds = oldItem instanceof AdView &&
                  newItem instanceof AdView;

            boolean sameCamera = false;
            if (!(oldItem instanceof AdView) && !(newItem instanceof AdView)) {
                Camera oldCamera = (Camera) oldItem;
                Camera newCamera = (Camera) newItem;
                if (oldCamera != null && newCamera != null) {
                    // Cameras are the same item when their ids have the same characters.
                    sameCamera = oldCamera.getId().contentEquals(newCamera.getId());
                }
            }

            return sameAds || sameCamera;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldItem = oldItems.get(oldItemPosition);
            Object newItem = newItems.get(newItemPosition);

            boolean sameAds = oldItem instanceof AdView &&
                  newItem instanceof AdView;
            boolean sameCamera = false;
            if (!(oldItem instanceof AdView) && !(newItem instanceof AdView)) {
                Camera oldCamera = (Camera) oldItem;
                Camera newCamera = (Camera) newItem;
                if (oldCamera != null && newCamera != null) {
                    // Contents count as unchanged only when isSameFavorite says so; otherwise
                    // DiffUtil reports a change and the row is bound again.
                    sameCamera = oldCamera.isSameFavorite(newCamera);
                }
            }

            return sameAds || sameCamera;
        }
    }

    public Camera getCamera(int position) {
        // Returns null for a position past the end and throws ClassCastException at an ad
        // position, so check isAdPosition first.
        return (Camera) items.get(position);
    }

    /**
     * Positions given to both callbacks are adapter positions, which count ads; toCameraIndex
     * converts them to camera indexes.
     */
    public interface CameraClickListener {
        void onImageClick(ImageView image, int position);

        void onItemLongClick(int position);
    }
}
