/*
 * Robolectric tests that build SearchActivity and PreferencesActivity directly rather than through
 * MainActivity. search() types terms without submitting them and waits for results, so later
 * checks start from a filled list. Analytics calls are counted from Robolectric's captured log
 * lines under the FirebaseAnalytics tag. The tests cover matching every term, the empty query,
 * long-press favorites, saving a search as a named filter, and the settings summaries and link
 * dialogs.
 */
package co.zaltavia.nctrafficcams.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import co.zaltavia.nctrafficcams.AppSupport;
import co.zaltavia.nctrafficcams.app.AppPreferences;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.preferences.PreferencesActivity;

import com.emuneee.nctrafficcams.R;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SearchAndSettingsTest extends AppSupport {

    private SearchActivity search(String terms) {
        download("NC", "SC");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Both the search view and the list are polled, so terms that match no camera would leave
        // the second wait unmet.
        waitFor(() -> activity.searchView != null);
        // false sets the text without submitting it, so results come from typing alone.
        activity.searchView.setQuery(terms, false);
        waitFor(() -> !titles(activity.camerasRecyclerView).isEmpty());
        return activity;
    }

    private static int searchesLogged() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The trailing space after the event name keeps longer event names that start with
            // search_cameras from being counted.
            count += item.msg.startsWith("event search_cameras ") ? 1 : 0;
        }
        return count;
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition checks instanceof ViewGroup again on each pass, so a leaf view ends
        // the search at once. The first WebView found depth-first is returned, or null if there is
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void typedTermsListTheCamerasMatchingEveryTermAndAnEmptyBoxSearchesNothing() {
        SearchActivity activity = search("I-40 raleigh");
        assertEquals(Collections.singletonList("I-40 at Wade Ave"), titles(activity.camerasRecyclerView));
        int searches = searchesLogged();

        activity.searchView.setQuery("", false);
        // Settles twice so that work queued during the first pass also runs. An empty box must log
        // no search and must leave the earlier results in place.
        settle();
        settle();
        assertEquals(searches, searchesLogged());
        assertEquals(Collections.singletonList("I-40 at Wade Ave"), titles(activity.camerasRecyclerView));

        RecyclerView list = activity.camerasRecyclerView;
        // A long press marks the camera as a favorite. The wait fetches the holder again on each
        // poll, because the row may be rebound before the favorite icon shows.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite).getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("I-40 at Wade Ave"), titlesOf(await(repository.getCameras(Filter.FAVORITE))));
    }

    @Test
    public void aSearchIsSavedUnderANameAndItsIdGoesBack() {
        SearchActivity activity = search("I-26 ");
        activity.snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        settle();
        // The trailing space in "I-26 " does not reach the suggested name.
        assertEquals("I-26", activity.filterNameEditText.getText().toString());

        activity.filterNameEditText.setText("");
        activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // An empty name is refused with an error on the name field, and nothing is saved.
        assertEquals(activity.getString(R.string.enter_valid_filter_name), activity.filterNameLayout.getError().toString());
        assertTrue(await(repository.getFilters()).isEmpty());

        activity.filterNameEditText.setText("Interstate 26");
        activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        List<Filter> filters = await(repository.getFilters());
        assertEquals("Interstate 26", filters.get(0).getName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A valid name saves the filter and finishes with its id under "FilterId". The default of
        // -1 makes a missing extra fail the check.
        assertEquals(filters.get(0).getId(), shadowOf(activity).getResultIntent().getIntExtra("FilterId", -1));
    }

    @Test
    public void settingsShowTheRadiusAboutAndVersionAndOpenTheLinks() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        settle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("Preferences");
        ListPreference radius = (ListPreference) settings.findPreference(activity.getString(R.string.pref_key_near_me_radius));
        assertEquals("5", radius.getSummary().toString());
        radius.setValue("10");
        assertEquals("10", radius.getSummary().toString());
        // getNearMeRadius turns the stored string into the int 10.
        assertEquals(10, AppPreferences.getNearMeRadius(activity));
        assertEquals(activity.getString(R.string.pref_summary_about, "❤️"),
                settings.findPreference(activity.getString(R.string.pref_key_about)).getSummary().toString());
        assertEquals("3.2.1 (29)", settings.findPreference(activity.getString(R.string.pref_key_version)).getSummary().toString());

        // Each row holds a preference key, a title string and the URL the opened dialog's WebView
        // must load. The entries in events match the rows by index.
        int[][] links = {
                {R.string.pref_key_open_source, R.string.title_open_source_licenses, R.string.url_open_source_licenses},
                {R.string.pref_key_terms_of_service, R.string.title_terms_of_service, R.string.url_terms_of_service},
                {R.string.pref_key_privacy_policy, R.string.title_privacy_policy, R.string.url_privacy_policy}};
        String[] events = {"view_open_source_licenses", "view_terms_of_service", "view_privacy_policy"};
        for (int i = 0; i < links.length; i++) {
            Preference link = settings.findPreference(activity.getString(links[i][0]));
            link.performClick();
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            WebView page = webViewIn(dialog.getWindow().getDecorView());
            assertEquals(activity.getString(links[i][2]), shadowOf(page).getLastLoadedUrl());
            assertTrue(logged(events[i]));
            // Dismissing the dialog means the next isShowing check fails if that link opens no
            // dialog; otherwise getLatestDialog would still return this one, which is still
            // showing.
            dialog.dismiss();
        }
    }
}
