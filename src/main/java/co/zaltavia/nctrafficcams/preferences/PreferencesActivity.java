/*
 * Hosts the settings screen. The activity sets up a toolbar with an up arrow and puts a
 * SettingsFragment into its container, while its presenter does no work. The fragment loads the
 * preference tree from XML and fills in fixed summaries. When one of three link entries is clicked
 * it opens a web dialog and logs an event. While resumed, it keeps the near-me radius summary in
 * step with the stored value.
 */
package co.zaltavia.nctrafficcams.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.zaltavia.nctrafficcams.app.TrafficApp;
import co.zaltavia.nctrafficcams.presenter.PresenterActivity;
import co.zaltavia.nctrafficcams.presenter.PresenterProvider;
import co.zaltavia.nctrafficcams.util.DialogUtils;

import com.emuneee.nctrafficcams.R;

public class PreferencesActivity extends PresenterActivity<PreferencesPresenter, PreferencesView>
        implements PreferencesView {
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Launches this screen with a plain explicit intent; no extras are read and no result is
     * returned.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PreferencesActivity.class));
    }

    /**
     * Hands the presenter to bindPresenter, which is empty here, so the screen keeps no link to
     * it.
     */
    @Override protected void attachPresenter(PreferencesPresenter presenter) {
        bindPresenter(presenter);
    }

    protected void bindPresenter(PreferencesPresenter presenter) {}

    @Override protected PreferencesView getView() {
        return null;
    }

    @Override protected int getLoaderId() {
        return 1004;
    }

    /**
     * Each call returns a new factory, whose get() builds a fresh presenter with its own empty
     * model.
     */
    @Override protected PresenterProvider<PreferencesPresenter> getPresenterProvider() {
        return new PreferencesPresenterFactory();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        // Bound after setContentView so the toolbar exists for ButterKnife to find;
        // setSupportActionBar below needs it set.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // The support action bar can be absent, so title and up arrow are set only when one
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        }

        // Replace rather than add, so the container holds a single settings fragment, tagged
        // "Preferences".
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, new SettingsFragment(), "Preferences")
            .commit();
    }

    /**
     * Shows the app preferences.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener,
            Preference.OnPreferenceClickListener {

        /**
         * Shows the selected entry's readable label, not its stored value; if no entry matches the
         * stored value, getEntry() gives null and the summary is cleared.
         */
        private void updateRadiusSummary() {
            ListPreference radiusPref = (ListPreference) findPreference(getString(R.string.pref_key_near_me_radius));
            radiusPref.setSummary(radiusPref.getEntry());
        }

        @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.app_prefs);
            // The about summary's string resource takes one format argument, filled here with the
            // emoji shown.
            String aboutSummary = getString(R.string.pref_summary_about, "❤️");
            findPreference(getString(R.string.pref_key_about)).setSummary(aboutSummary);
            // The version summary reads as a name followed by a number in parentheses.
            findPreference(getString(R.string.pref_key_version))
                .setSummary(String.format("%s (%s)", "3.2.1", Integer.valueOf(29)));
            // These three keys are the only ones that onPreferenceClick(Preference) below handles.
            findPreference(getString(R.string.pref_key_open_source)).setOnPreferenceClickListener(this);
            findPreference(getString(R.string.pref_key_terms_of_service)).setOnPreferenceClickListener(this);
            findPreference(getString(R.string.pref_key_privacy_policy)).setOnPreferenceClickListener(this);

            // Sets the initial radius summary; later changes arrive through
            // onSharedPreferenceChanged.
            updateRadiusSummary();
        }

        /**
         * Checks the clicked key against each handled key in turn. A match opens that entry's web
         * dialog, logs one event and returns true to mark the click consumed. Any other key
         * returns false, which leaves default handling in place.
         */
        @Override public boolean onPreferenceClick(Preference preference) {
            if (preference.getKey().contentEquals(getString(R.string.pref_key_open_source))) {
                DialogUtils.showWebDialog(getActivity(), R.string.title_open_source_licenses,
                    R.string.url_open_source_licenses);
                TrafficApp.getInstance().getCameraLogger()
                    .logEvent("view_open_source_licenses");
                return true;
            }

            if (preference.getKey().contentEquals(getString(R.string.pref_key_terms_of_service))) {
                DialogUtils.showWebDialog(getActivity(), R.string.title_terms_of_service,
                    R.string.url_terms_of_service);
                TrafficApp.getInstance().getCameraLogger()
                    .logEvent("view_terms_of_service");
                return true;
            }

            if (preference.getKey().contentEquals(getString(R.string.pref_key_privacy_policy))) {
                DialogUtils.showWebDialog(getActivity(), R.string.title_privacy_policy,
                    R.string.url_privacy_policy);
                TrafficApp.getInstance().getCameraLogger()
                    .logEvent("view_privacy_policy");
                return true;
            }

            return false;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the radius summary depends on stored values; the others are fixed at creation,
            // so changes to other keys are ignored.
            if (key.contentEquals(getString(R.string.pref_key_near_me_radius))) {
                updateRadiusSummary();
            }
        }

        /**
         * Registration here is paired with removal in onPause(), so this fragment stops getting changes
         * once onPause() runs.
         */
        @Override public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
