/*
 * Shows a swipeable pager of traffic camera images, with a bottom sheet holding the selected
 * camera's title, coordinates, address and a map marker, all driven by DetailPresenter through the
 * DetailView callbacks. It is started either with a Filter and page position (for a result,
 * optionally with a shared-element transition) or with a single camera id. When the presenter
 * attaches, applyIntentExtras seeds it from the intent, and the presenter's load ends in
 * showCameras. That fills the adapter, requests the map and selects a page, whose onPageSelected
 * routes through the presenter back to onCameraSelected and showCameraDetails. The map arrives
 * later through onMapReady, which leads to prepareMap drawing the marker for the current position.
 */
package co.zaltavia.nctrafficcams.detail;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.zaltavia.nctrafficcams.app.AppPreferences;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.presenter.PresenterActivity;
import co.zaltavia.nctrafficcams.presenter.PresenterProvider;
import co.zaltavia.nctrafficcams.util.AdRequestLoader;
import co.zaltavia.nctrafficcams.util.ImageLoader;
import co.zaltavia.nctrafficcams.util.Sdk;
import co.zaltavia.nctrafficcams.util.ShareUtils;

import com.emuneee.nctrafficcams.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class DetailActivity extends PresenterActivity<DetailPresenter, DetailView> implements ViewPager.OnPageChangeListener, DetailView, OnMapReadyCallback
{
    /**
     * Used by the start helpers that expect a result; the result intent carries the current page
     * under "Position", set in onBackPressed and finishWithResult.
     */
    public static final int REQUEST_CODE = 5000;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.share)
    ImageButton share;
    @BindView(R.id.info)
    ImageButton info;
    @BindView(R.id.favorite)
    ImageButton favorite;
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.coordinates)
    TextView coordinates;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.ad_container)
    FrameLayout adContainer;
    @BindView(R.id.map)
    MapView map;
    /**
     * Page indices, the presenter's position and adapter list indices all refer to the same camera
     * list.
     */
    CameraPagerAdapter adapter;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Null until onMapReady; showCameraDetails checks for null, while prepareMap dereferences it
     * and in this code is reached only through onMapReady and refreshMap.
     */
    GoogleMap googleMap;

    /**
     * Filter travels as a Parceler wrapper and is unwrapped in applyIntentExtras. The
     * shared-element transition is used only when Sdk.supportsTransitions() is true and an image
     * is given, and its name must match the one set on the initial page in instantiateItem.
     */
    public static void startWithTransition(final Activity activity, final Filter filter, final int position, ImageView sharedImage)
    {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("Filter", Parcels.wrap(filter));
        intent.putExtra("Position", position);
        if (Sdk.supportsTransitions() && sharedImage != null)
        {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity,
                    sharedImage,
                    activity.getString(R.string.traffic_camera_image));
            ActivityCompat.startActivityForResult(activity, intent, REQUEST_CODE, options.toBundle());
        }
        else
            activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Starts without a result; with no Filter extra, applyIntentExtras takes the camera id branch,
     * and Position falls back to 0.
     */
    public static void startWithCameraId(Activity activity, String cameraId)
    {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("CameraId", cameraId);
        activity.startActivity(intent);
    }

    /**
     * Same as startWithTransition, but launched through the Fragment so the result is delivered to
     * that fragment.
     */
    public static void startFromFragment(final Fragment fragment, final Filter filter, final int position, ImageView sharedImage)
    {
        Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
        intent.putExtra("Filter", Parcels.wrap(filter));
        intent.putExtra("Position", position);
        if (Sdk.supportsTransitions() && sharedImage != null)
        {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity(),
                    sharedImage,
                    fragment.getString(R.string.traffic_camera_image));
            fragment.startActivityForResult(intent, REQUEST_CODE, options.toBundle());
        }
        else
            fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Each selection counts one camera view in preferences, then the presenter records the
     * position and calls back onCameraSelected and showCameraDetails.
     */
    @Override
    public void onPageSelected(int position)
    {
        AppPreferences.getInstance().incrementTotalCamerasView();
        getPresenter().selectPosition(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Do Nothing
    }

    @Override
    public void showShareUri(Uri uri)
    {
        ShareUtils.share(this, uri);
    }

    /**
     * Only fills values the presenter does not already hold, so a presenter that already has a
     * filter, id or position keeps them.
     */
    @Override
    protected void attachPresenter(DetailPresenter presenter)
    {
        applyIntentExtras(presenter);
    }

    /**
     * Looks up the camera's index in the adapter list with indexOf, shows its details and opens
     * the sheet; the pager page itself is not changed.
     */
    @Override
    public void showCamera(Camera camera)
    {
        showCameraDetails(adapter.cameras.indexOf(camera));
        expandBottomSheet();
    }

    protected void applyIntentExtras(DetailPresenter presenter)
    {
        Intent intent = getIntent();
        // The Filter branch takes precedence; the camera id is read only when that branch is not
        // taken.
        if (presenter.getFilter() == null && intent.getExtras().containsKey("Filter"))
        {
            Parcelable wrapper = intent.getParcelableExtra("Filter");
            presenter.setFilter(Parcels.unwrap(wrapper));
        }
        else if (presenter.getCameraId() == null)
            presenter.setCameraId(intent.getStringExtra("CameraId"));

        // -1 marks an unset position; the intent default of 0 opens the first page, e.g. the only
        // page of a camera-id start.
        if (presenter.getPosition() == -1)
            presenter.setPosition(intent.getIntExtra("Position", 0));
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Storing the map first matters, because refreshMap calls back prepareMap, which uses this
        // field.
        this.googleMap = googleMap;
        getPresenter().refreshMap();
    }

    @Override
    public void showCameras(List<Camera> cameras, int position)
    {
        // setCameras appends to the adapter's list and notifies the pager.
        adapter.setCameras(cameras);
        map.getMapAsync(DetailActivity.this);
        int oldPosition = viewPager.getCurrentItem();
        viewPager.setCurrentItem(position, false);
        // ViewPager does not fire onPageSelected when the requested item is already current, e.g.
        // position 0 on a fresh pager, so it is called directly to still log the view, set the
        // title and fill the sheet.
        if (position == oldPosition)
            onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Do Nothing
    }

    @Override
    public void setFavorite(boolean favorite)
    {
        this.favorite.setImageResource(favorite ? R.drawable.ic_action_is_favorite : R.drawable.ic_action_favorite);
    }

    /**
     * Fills the sheet from formatted string resources. When the map is ready, it clears the old
     * marker so only one is shown, adds a marker for this camera and pans there at the current
     * zoom.
     */
    @Override
    public void showCameraDetails(int position)
    {
        Camera camera = adapter.getCamera(position);
        title.setText(camera.getTitle());
        coordinates.setText(getString(R.string.coordinates, camera.getLatitude(), camera.getLongitude()));
        address.setText(getString(R.string.address, camera.getCity(), camera.getState(), camera.getZipCode()));
        setFavorite(camera.isFavorite());
        if (googleMap != null)
        {
            googleMap.clear();
            LatLng latLng = new LatLng(camera.getLatitude(), camera.getLongitude());
            googleMap.addMarker(new MarkerOptions().position(latLng).title(camera.getTitle()));
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public void onCameraSelected(int position)
    {
        Camera camera = adapter.getCamera(position);
        toolbar.setTitle(camera.getTitle());
        getTrafficApp().getCameraLogger().logCameraView("view_camera_detail", camera);
    }

    @Override
    public void prepareMap(int position)
    {
        // Scroll, zoom and rotate gestures are turned off so the map stays a fixed locator for the
        // camera.
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        showCameraDetails(position);
    }

    @Override
    protected DetailView getView()
    {
        // Goes through asDetailView so a subclass can supply a different DetailView.
        return asDetailView();
    }

    @Override
    protected int getLoaderId()
    {
        return 1002;
    }

    @Override
    protected PresenterProvider<DetailPresenter> getPresenterProvider()
    {
        return new DetailPresenterFactory();
    }

    @Override
    public void onBackPressed()
    {
        // The first back press collapses the sheet from any other state; only a press with the
        // sheet already collapsed returns the current page and finishes.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
        {
            setResult(Activity.RESULT_OK, new Intent().putExtra("Position", viewPager.getCurrentItem()));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Postponed before anything is laid out; the adapter's image-load callback resumes it, so
        // the shared image animates once a picture is present.
        ActivityCompat.postponeEnterTransition(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        }
        // Camera-id starts carry no Position extra, so initialPosition is -1 and no page receives
        // the shared transition name.
        adapter = new CameraPagerAdapter(this, getIntent().getIntExtra("Position", -1));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // MapView needs its lifecycle forwarded; onResume, onPause, onLowMemory and onDestroy
        // below do the same.
        map.onCreate(savedInstanceState);

        // The banner is added only in portrait; in landscape the container is hidden instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mAdView.setAdSize(AdSize.BANNER);
            adContainer.addView(mAdView);
            AdRequestLoader.loadAd(mAdView);
        }
        else
            adContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        viewPager.removeOnPageChangeListener(this);
        map.onDestroy();
        super.onDestroy();
    }

    @OnClick(R.id.favorite)
    void onFavoriteClick(View v)
    {
        // The camera is taken from the presenter's position, which onPageSelected keeps in step
        // with the visible page.
        final Camera camera = adapter.getCamera(getPresenter().getPosition());
        getPresenter().toggleFavorite(camera);
        getTrafficApp().getCameraLogger().logCameraView(camera.isFavorite() ? "unfavorite_camera" : "favorite_camera", camera);
    }

    @OnClick(R.id.info)
    void onInfoClick(View v)
    {
        // In the presenter, openInfo only expands the bottom sheet.
        getPresenter().openInfo(adapter.getCamera(getPresenter().getPosition()));
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        map.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Goes through the presenter, which calls finishWithResult here, returning the
                // current page like a back press with the sheet collapsed.
                getPresenter().finishWithResult();
                break;

            case R.id.action_schedule:
                // Through presenter.displayCamera this reaches showCamera, which refreshes the
                // sheet for the current page and expands it.
                getPresenter().displayCamera(adapter.getCamera(viewPager.getCurrentItem()));
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        map.onResume();
    }

    @OnClick(R.id.share)
    void onShareClick(View v)
    {
        final Camera camera = adapter.getCamera(getPresenter().getPosition());
        getPresenter().shareCamera(camera);
        getTrafficApp().getCameraLogger().logCameraView("share_camera", camera);
    }

    protected DetailView asDetailView()
    {
        return this;
    }

    @Override
    public void expandBottomSheet()
    {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void finishWithResult()
    {
        setResult(Activity.RESULT_OK, new Intent().putExtra("Position", viewPager.getCurrentItem()));
        finish();
    }

    @Override
    public void showLoadError()
    {
        Toast.makeText(this, R.string.error_load_cameras, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading()
    {

    }

    /**
     * Holds one ImageView page per camera; ViewPager creates and removes pages as they come near
     * the visible one.
     */
    private class CameraPagerAdapter extends PagerAdapter
    {
        private final LayoutInflater inflater;
        private final List<Camera> cameras;
        /**
         * Page index that gets the shared transition name, or -1 for none.
         */
        private final int initialPosition;

        CameraPagerAdapter(Context context, int initialPosition)
        {
            this.inflater = LayoutInflater.from(context);
            this.cameras = new ArrayList<>();
            this.initialPosition = initialPosition;
        }

        @Override
        public int getCount()
        {
            return cameras.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The object returned by instantiateItem is the page view itself, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            final Camera camera = cameras.get(position);
            ImageView view = (ImageView) inflater.inflate(R.layout.item_camera_detail, container, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // Only the initial page carries the shared name, so it matches the single view
                // named when the activity was started.
                if (position == initialPosition)
                    view.setTransitionName(DetailActivity.this.getString(R.string.traffic_camera_image));
                else
                    view.setTransitionName(null);
            }
            // Each page's load callback resumes the postponed enter transition, so the first image
            // to finish loading releases it.
            ImageLoader.loadImage(view, camera.getImageUrl(), () -> ActivityCompat.startPostponedEnterTransition(DetailActivity.this));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        void setCameras(List<Camera> cameras)
        {
            // Adds to the existing list rather than replacing it, then tells the pager to rebuild
            // its pages.
            this.cameras.addAll(cameras);
            notifyDataSetChanged();
        }

        Camera getCamera(int position)
        {
            return cameras.get(position);
        }
    }
}
