/*
 * Drives the launcher grid and the detail screen under Robolectric with NC and SC downloaded. It
 * covers the empty text per filter, pull to refresh and its two-minute limit, ad rows, and
 * opening, paging and closing the detail. It also covers favorites and sharing. Views are measured
 * and laid out by hand through AppSupport.titles before cells are read, since nothing draws them
 * otherwise.
 */
package co.zaltavia.nctrafficcams.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import co.zaltavia.nctrafficcams.AppSupport;
import co.zaltavia.nctrafficcams.app.AppPreferences;
import co.zaltavia.nctrafficcams.common.CameraItemAdapter;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.detail.DetailActivity;
import co.zaltavia.nctrafficcams.main.MainActivity;
import co.zaltavia.nctrafficcams.util.TimeUtils;

import com.emuneee.nctrafficcams.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class GridAndDetailTest extends AppSupport {

    /**
     * Setting the next auto update a week ahead keeps the launcher from refreshing the states
     * again, so the grid shows exactly the downloaded cameras.
     */
    private MainActivity start() {
        download("NC", "SC");
        AppPreferences.getInstance().setNextAutoUpdate(TimeUtils.oneWeekFromNow());
        MainActivity activity = startApp();
        gridTitles(activity);
        return activity;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.cameras);
    }

    /**
     * titles measures and lays out the grid first, so the view holder for the position exists
     * before it is looked up.
     */
    private static View cell(Activity activity, int position) {
        titles(grid(activity));
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits until the pager has pages, then settles so the first page is bound.
     */
    private static DetailActivity openDetail(Intent intent) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
        settle();
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyFilterShowsItsOwnEmptyText() {
        start();
        // A second launcher restores the favorite filter; with no favorites saved it shows the
        // favorite empty text and hides the grid.
        AppPreferences.getInstance().setLastFilterId(Filter.FAVORITE.getId());
        MainActivity favorites = startApp();
        waitFor(() -> text(favorites, R.id.empty_text_title).equals(favorites.getString(R.string.empty_state_title_favorite)));
        assertEquals(View.INVISIBLE, grid(favorites).getVisibility());

        // A saved city filter that matches nothing shows the generic empty text instead.
        Filter nowhere = new Filter();
        nowhere.setName("Nowhere");
        nowhere.setCity("Nowhere");
        await(repository.saveFilter(nowhere));
        AppPreferences.getInstance().setLastFilterId(nowhere.getId());
        MainActivity generic = startApp();
        waitFor(() -> text(generic, R.id.empty_text_title).equals(generic.getString(R.string.empty_state_title_generic)));
    }

    @Test
    public void pullToRefreshRefreshesTheImagesNotAgainWithinTwoMinutesUnlessForced() {
        MainActivity activity = start();
        // A last refresh at time 1 is long past, so the pull goes ahead.
        AppPreferences.getInstance().setLastImageRefresh(1);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // onRefresh is called directly; the spinner is turned on first so the test can wait for
        // the refresh to turn it off.
        swipe.setRefreshing(true);
        ((CameraGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The refresh stamped its time within the last minute.
        assertTrue(AppPreferences.getInstance().getLastImageRefresh() > TimeUtils.now() - 60000);

        // Right after a refresh an unforced one returns false and a forced one true; once the last
        // refresh is 121 seconds old, over two minutes, an unforced one runs again.
        assertFalse(await(repository.refreshImages(false)));
        assertTrue(await(repository.refreshImages(true)));
        AppPreferences.getInstance().setLastImageRefresh(TimeUtils.now() - 121000);
        assertTrue(await(repository.refreshImages(false)));

        // A refresh that ends after the grid was switched to the map is dropped quietly.
        ((CameraGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // The grid is swapped for the map while the refresh is still running; the test passes if
        // nothing crashes, because AppSupport turns a main-thread crash into a failure.
        shadowOf(activity).clickMenuItem(R.id.action_grid_or_map);
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    @Test
    public void adRowsSitEveryAdRatioCamerasAtMostTheConfiguredNumber() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_filters);
        choose("All cameras");
        // Eight cameras plus one ad row make nine items.
        waitFor(() -> grid(activity).getAdapter().getItemCount() == 9);
        CameraItemAdapter shown = (CameraItemAdapter) grid(activity).getAdapter();
        // The ad sits after the first six cameras, at position 6, and takes a span of 2.
        assertTrue(shown.isAdPosition(6));
        assertEquals(2, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanSizeLookup().getSpanSize(6));

        List<Camera> many = new ArrayList<>();
        // Twenty cameras with distinct ids, copied from the first six shown.
        for (int i = 0; i < 20; i++) {
            Camera camera = shown.getCamera(i % 6).copy();
            camera.setId("camera" + i);
            many.add(camera);
        }
        // With these arguments ads go after every six cameras and stop at two: positions 0 to 5
        // are cameras, 6 an ad, 7 to 12 cameras, 13 an ad, and 14 to 21 the remaining eight, so 20
        // cameras give 22 items.
        CameraItemAdapter adapter = new CameraItemAdapter(null, true, 6, 2);
        adapter.updateItems(activity, many);
        assertEquals(22, adapter.getItemCount());
        assertTrue(adapter.isAdPosition(6) && adapter.isAdPosition(13) && !adapter.isAdPosition(20));
        // An adapter position maps to a camera index by subtracting the ads before it: 7 gives 6,
        // 14 gives 12, 21 gives 19.
        assertEquals(Arrays.asList(5, 6, 11, 12, 19), Arrays.asList(adapter.toCameraIndex(5), adapter.toCameraIndex(7),
                adapter.toCameraIndex(12), adapter.toCameraIndex(14), adapter.toCameraIndex(21)));
    }

    @Test
    public void aTapOpensTheDetailWhichPagesExpandsAndReturnsItsPosition() {
        MainActivity activity = start();
        cell(activity, 1).performClick();
        settle();
        // The detail is started for a result, which carries the page the user ends on back to the
        // grid.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        DetailActivity detail = openDetail(started.intent);

        assertEquals("I-26 at Bush River Rd", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        assertEquals("I-26 at Bush River Rd", text(detail, R.id.title));
        // The detail shows the camera's coordinates through a format string and its city, state
        // and zip as the address.
        assertEquals(detail.getString(R.string.coordinates, 34.0394, -81.1065), text(detail, R.id.coordinates));
        assertEquals("Columbia, SC 29210", text(detail, R.id.address));
        assertTrue(logged("view_camera_detail"));

        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(7);
        settle();
        assertEquals("I-85 at Duke St", text(detail, R.id.title));
        detail.findViewById(R.id.info).performClick();
        waitFor(() -> BottomSheetBehavior.from(detail.findViewById(R.id.bottom_sheet)).getState() == BottomSheetBehavior.STATE_EXPANDED);
        // Back first collapses the expanded sheet and keeps the detail open; only a second back
        // finishes it.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        waitFor(() -> BottomSheetBehavior.from(detail.findViewById(R.id.bottom_sheet)).getState() == BottomSheetBehavior.STATE_COLLAPSED);
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // The result reports the page left on under the key "Position".
        assertEquals(7, shadowOf(detail).getResultIntent().getIntExtra("Position", -1));

        RecyclerView list = grid(activity);
        // A grid only 100 pixels high shows just its top rows, so seeing position 7 after the
        // result proves the grid scrolled to it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
        assertTrue(((GridLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() >= 7);
    }

    @Test
    public void theDetailOpensForOneCameraId() {
        MainActivity activity = start();
        // A camera id built by StateUtils from an image URL; opened this way the pager holds just
        // that one camera.
        DetailActivity.startWithCameraId(activity, "_android_asset_cameras_durham_i85_duke_jpg");
        DetailActivity detail = openDetail(shadowOf(activity).getNextStartedActivity());
        assertEquals("I-85 at Duke St", text(detail, R.id.title));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The schedule menu item also expands the bottom sheet.
        shadowOf(detail).clickMenuItem(R.id.action_schedule);
        waitFor(() -> BottomSheetBehavior.from(detail.findViewById(R.id.bottom_sheet)).getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    @Test
    public void favoritesToggleByLongPressInTheGridAndByTheDetailsButton() {
        MainActivity activity = start();
        // A long press favorites the first cell, Huger St, and shows its favorite mark.
        cell(activity, 0).performLongClick();
        waitFor(() -> cell(activity, 0).findViewById(R.id.favorite).getVisibility() == View.VISIBLE);
        assertTrue(logged("favorite_camera"));
        assertEquals(Collections.singletonList("I-126 at Huger St"), titlesOf(await(repository.getCameras(Filter.FAVORITE))));

        cell(activity, 0).performClick();
        settle();
        DetailActivity detail = openDetail(shadowOf(activity).getNextStartedActivityForResult().intent);
        ImageButton favorite = detail.findViewById(R.id.favorite);
        // Opened from a favorite, the button shows the filled icon; a click unfavorites the
        // camera, swaps the icon and leaves the favorite filter empty.
        assertEquals(R.drawable.ic_action_is_favorite, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        favorite.performClick();
        waitFor(() -> shadowOf(favorite.getDrawable()).getCreatedFromResId() == R.drawable.ic_action_favorite);
        assertTrue(await(repository.getCameras(Filter.FAVORITE)).isEmpty());
    }

    @Test
    public void shareOffersAContentUriOfAJpgCopyOfTheCachedImage() {
        MainActivity activity = start();
        cell(activity, 2).performClick();
        settle();
        DetailActivity detail = openDetail(shadowOf(activity).getNextStartedActivityForResult().intent);
        detail.findViewById(R.id.share).performClick();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] chooser = new Intent[1];
        // Each check takes the next started activity, so other started activities are skipped
        // until a chooser shows up; the send intent travels inside it.
        waitFor(() -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the app's content provider authority as a .jpg, with read
        // permission granted to the receiving app.
        assertEquals("content", stream.getScheme());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.authority), stream.getAuthority());
        assertTrue(stream.getPath().endsWith(".jpg"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(logged("share_camera"));
    }
}
