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

/**
 * Settings screen; it shows SettingsFragment inside R.id.container.
 */
public class PreferencesActivity extends PresenterActivity<PreferencesPresenter, PreferencesView>
        implements PreferencesView {
    @BindView(R.id.toolbar) Toolbar toolbar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PreferencesActivity.class));
    }

    @Override protected void attachPresenter(PreferencesPresenter presenter) {
        onLoaderReset(presenter);
    }

    protected void onLoaderReset(PreferencesPresenter presenter) {}

    @Override protected PreferencesView getView() {
        return null;
    }

    /**
     * Loader id for this screen's presenter; SearchActivity uses 1004's neighbour, 1005.
     */
    @Override protected int getLoaderId() {
        return 1004;
    }

    @Override protected PresenterProvider<PreferencesPresenter> getPresenterProvider() {
        return new PreferencesPresenterFactory();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        // Binding must follow setContentView so that the toolbar view exists to be found.
        ButterKnife.bind(this);

        a(toolbar);

        if (g() != null) {
            g().a(R.string.settings);
            g().a(true);
            g().b(R.drawable.ic_action_back);
        }

        e()
            .a()
            .a(R.id.container, new SettingsFragment(), "Preferences")
            .b();
    }

    /**
     * Shows the app preferences.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener,
            Preference.d {

        /**
         * Refreshes the near-me radius preference from its own current value. The cast throws
         * ClassCastException if that key maps to any other preference type.
         */
        private void updateRadiusSummary() {
            ListPreference radiusPref = (ListPreference) a(a(R.string.pref_key_near_me_radius));
            radiusPref.a(radiusPref.p());
        }

        /**
         * Builds the screen from app_prefs, fills in the about and version text, and sends clicks
         * on three link preferences to this fragment.
         */
        @Override public void a(Bundle savedInstanceState, String rootKey) {
            // Load the preferences from an XML resource
            e(R.xml.app_prefs);
            String aboutSummary = a(R.string.pref_summary_about, "❤️");
            a(a(R.string.pref_key_about)).a(aboutSummary);
            // The version text is formatted as "name (code)", for example "3.2.1 (29)".
            a(a(R.string.pref_key_version))
                .a(String.format("%s (%s)", "3.2.1", Integer.valueOf(29)));
            // These three keys are the only ones that a(Preference) below handles.
            a(a(R.string.pref_key_open_source)).a(this);
            a(a(R.string.pref_key_terms_of_service)).a(this);
            a(a(R.string.pref_key_privacy_policy)).a(this);

            // Runs once at creation so the radius shows before any change event arrives.
            updateRadiusSummary();
        }

        /**
         * Returns true for the three link keys after opening the page in a web dialog and logging
         * the event. Returns false for any other preference.
         */
        @Override public boolean a(Preference preference) {
            if (preference.C().contentEquals(a(R.string.pref_key_open_source))) {
                DialogUtils.showWebDialog(k(), R.string.title_open_source_licenses,
                    R.string.url_open_source_licenses);
                TrafficApp.getInstance().getCameraLogger()
                    .logEvent("view_open_source_licenses");
                return true;
            }

            if (preference.C().contentEquals(a(R.string.pref_key_terms_of_service))) {
                DialogUtils.showWebDialog(k(), R.string.title_terms_of_service,
                    R.string.url_terms_of_service);
                TrafficApp.getInstance().getCameraLogger()
                    .logEvent("view_terms_of_service");
                return true;
            }

            if (preference.C().contentEquals(a(R.string.pref_key_privacy_policy))) {
                DialogUtils.showWebDialog(k(), R.string.title_privacy_policy,
                    R.string.url_privacy_policy);
                TrafficApp.getInstance().getCameraLogger()
                    .logEvent("view_privacy_policy");
                return true;
            }

            return false;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Other keys are ignored; only the radius entry depends on a stored value here.
            if (key.contentEquals(a(R.string.pref_key_near_me_radius))) {
                updateRadiusSummary();
            }
        }

        /**
         * Registration here is paired with removal in t(), so this fragment stops getting changes
         * once t() runs.
         */
        @Override public void s() {
            super.s();
            a().I()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override public void t() {
            super.t();
            a().I()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
