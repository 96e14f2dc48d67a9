/*
 * Robolectric tests that start MainActivity through startApp and act as a user would: choosing
 * states on first start, switching between grid and map, choosing filters, answering the rate
 * prompt and the timed refresh of saved states. Each test sets up the shared AppPreferences
 * singleton and the repository from AppSupport before startApp, then reads both back after acting.
 * A second startApp call acts as a restart, so anything the new activity shows must come from
 * those stored values.
 */
package co.zaltavia.nctrafficcams.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import co.zaltavia.nctrafficcams.AppSupport;
import co.zaltavia.nctrafficcams.api.State;
import co.zaltavia.nctrafficcams.app.AppPreferences;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.grid.CameraGridFragment;
import co.zaltavia.nctrafficcams.map.CameraMapFragment;
import co.zaltavia.nctrafficcams.preferences.PreferencesActivity;
import co.zaltavia.nctrafficcams.search.SearchActivity;
import co.zaltavia.nctrafficcams.util.RateAppHelper;
import co.zaltavia.nctrafficcams.util.TimeUtils;

import com.emuneee.nctrafficcams.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LauncherTest extends AppSupport {

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000 = 86,400,000). The checks use 6 * DAY as a
     * bound just under a week, so a next update set a week ahead still passes after the test's own
     * run time.
     */
    private static final long DAY = 86400000L;

    private AppPreferences preferences() {
        return AppPreferences.getInstance();
    }

    /** A returning user: NC and SC downloaded, no update due. */
    private void downloaded() {
        download("NC", "SC");
        // With the next refresh a week away, startApp does not download again; the last test shows
        // that a due date makes the start fetch cameras.
        preferences().setNextAutoUpdate(TimeUtils.oneWeekFromNow());
    }

    /**
     * Clicks an options item through the activity's shadow, then settles so that work queued by
     * the click is done before the caller asserts.
     */
    private void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        settle();
    }

    @Test
    public void firstStartOffersTheStatesAndListsTheChosenOnesCameras() {
        MainActivity activity = startApp();
        assertEquals("All cameras", activity.getTitle());
        // The state picker may appear after startApp returns, so the test polls for it before
        // reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog states = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, states.getListView().getAdapter().getCount());
        // performItemClick(view, position, id) ticks rows 0 and 1 of the three; the saved list
        // checked below shows that these are NC and SC, which together give 8 cameras.
        states.getListView().performItemClick(null, 0, 0);
        states.getListView().performItemClick(null, 1, 1);
        states.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(8, gridTitles(activity).size());
        List<State> saved = await(repository.getAllStates());
        assertEquals(Arrays.asList("NC", "SC"), Arrays.asList(saved.get(0).getAbbreviation(), saved.get(1).getAbbreviation()));
        // Confirming the picker schedules the next refresh; any time past now plus six days counts
        // as about a week ahead.
        assertTrue(preferences().getNextAutoUpdate() > TimeUtils.now() + 6 * DAY);
    }

    @Test
    public void gridOrMapIsKeptAcrossARestart() {
        downloaded();
        MainActivity activity = startApp();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraGridFragment);
        menu(activity, R.id.action_grid_or_map);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraMapFragment);

        // A fresh activity, so the map shown here can only come from the stored grid-or-map
        // choice, which the last toggle sets back to grid.
        MainActivity restarted = startApp();
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraMapFragment);
        menu(restarted, R.id.action_grid_or_map);
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraGridFragment);
        assertTrue(preferences().isShowGrid());
    }

    @Test
    public void choosingFavoritesOrASearchesFilterShowsItsCameras() {
        downloaded();
        Filter search = new Filter();
        search.setName("Bush River");
        search.setSearchTerms("I-26 bush");
        // The filter's id is read after this save completes and is later handed back as the search
        // result.
        await(repository.saveFilter(search));
        MainActivity activity = startApp();

        menu(activity, R.id.action_filters);
        choose("Favorites");
        assertEquals("Favorites", activity.getTitle());
        assertEquals(Filter.FAVORITE.getId(), preferences().getLastFilterId());
        TextView emptyTitle = activity.findViewById(R.id.empty_text_title);
        // No camera has been made a favorite, so the favorites empty-state title is expected; the
        // test polls for it rather than reading it once.
        waitFor(() -> activity.getString(R.string.empty_state_title_favorite).contentEquals(emptyTitle.getText()));

        menu(activity, R.id.action_search);
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // Gives the activity the result SearchActivity returns: RESULT_OK with the filter id under
        // "FilterId", the same key SearchAndSettingsTest reads. Only the one camera matching both
        // terms of "I-26 bush" is then listed.
        shadowOf(activity).receiveResult(searchIntent, Activity.RESULT_OK, new Intent().putExtra("FilterId", search.getId()));
        waitFor(() -> "Bush River".contentEquals(activity.getTitle()));
        assertEquals(Collections.singletonList("I-26 at Bush River Rd"), gridTitles(activity));
    }

    @Test
    public void aCityFilterIsAddedAndDeleted() {
        downloaded();
        MainActivity activity = startApp();
        menu(activity, R.id.action_add_city);
        choose("Columbia, SC");
        waitFor(() -> "Columbia, SC".contentEquals(activity.getTitle()));
        assertEquals(Arrays.asList("I-126 at Huger St", "I-26 at Bush River Rd"), gridTitles(activity));
        assertEquals(1, await(repository.getFilters()).size());

        MainActivity restarted = startApp();
        // The restarted activity reopens on the last chosen filter, here the city; deleting that
        // filter falls back to all cameras.
        waitFor(() -> "Columbia, SC".contentEquals(restarted.getTitle()));
        menu(restarted, R.id.action_delete_filter);
        choose("Columbia, SC");
        waitFor(() -> "All cameras".contentEquals(restarted.getTitle()));
        assertTrue(await(repository.getFilters()).isEmpty());

        menu(restarted, R.id.action_settings);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearMeAsksForTheLocationThenListsTheCamerasInTheRadius() {
        downloaded();
        // The radius is stored as a string, as a list preference keeps it. commit() writes it at
        // once, so the activity sees 5 when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.pref_key_near_me_radius), "5").commit();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.8106);
        location.setLongitude(-78.7201);
        // Sets the location that the shadow LocationManager reports; the near-me radius is
        // measured from this point.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        MainActivity activity = startApp();

        menu(activity, R.id.action_filters);
        choose("Near me");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The permission result is delivered by hand with request code 4000. A denial leaves the
        // title on all cameras.
        activity.onRequestPermissionsResult(4000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("All cameras", activity.getTitle());

        // Once the permission is granted at the application, the second choice filters at once:
        // three cameras lie within the radius of 5 from the simulated point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu(activity, R.id.action_filters);
        choose("Near me");
        assertEquals("Near me", activity.getTitle());
        assertEquals(Arrays.asList("I-40 at Harrison Ave", "I-40 at Wade Ave", "I-440 at Glenwood Ave"), gridTitles(activity));
    }

    @Test
    public void theRatePromptComesAfterFifteenViewsAndAWeekAndOnlyUntilAnswered() {
        downloaded();
        for (int i = 0; i < 15; i++) {
            preferences().incrementTotalCamerasView();
        }
        // Fifteen views are not enough alone: with the first boot six days back the helper says
        // no. Moving it to eight days passes the week rule, so startApp shows the prompt.
        preferences().setFirstBootTimestamp(TimeUtils.now() - 6 * DAY);
        assertFalse(RateAppHelper.shouldShowRatePrompt());
        preferences().setFirstBootTimestamp(TimeUtils.now() - 8 * DAY);

        MainActivity activity = startApp();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the Play Store URL with ACTION_VIEW and records that the user
        // rated, which stops later prompts.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.url_play_store), store.getDataString());
        assertTrue(preferences().isRateApp());

        // Clears the recorded dialog so the null check sees only dialogs from this restart.
        ShadowDialog.reset();
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedStatesAreRefreshedOnlyWhenTheUpdateIsDue() {
        List<State> states = await(repository.getStates());
        await(repository.saveStates(Collections.singletonList(states.get(0))));
        preferences().setNextAutoUpdate(TimeUtils.now() + DAY);
        startApp();
        // With the refresh still a day away, startApp fetches nothing, so no cameras exist for the
        // one saved state.
        assertTrue(await(repository.getCameras(Filter.ALL)).isEmpty());

        // A due date one second in the past makes the start refresh the saved state: its 5 cameras
        // appear, and the next refresh moves about a week ahead.
        preferences().setNextAutoUpdate(TimeUtils.now() - 1000);
        MainActivity activity = startApp();
        assertEquals(5, gridTitles(activity).size());
        assertTrue(preferences().getNextAutoUpdate() > TimeUtils.now() + 6 * DAY);
    }
}
