package co.zaltavia.nctrafficcams.preferences;

/**
 * View for user preferences.
 */

public interface PreferencesView {
}
