package co.zaltavia.nctrafficcams.preferences;

import co.zaltavia.nctrafficcams.presenter.Presenter;

/**
 * Presenter for the preferences view.
 */
public class PreferencesPresenter extends Presenter<PreferencesView, PreferencesModel> {

    /**
     * Creates a presenter backed by a new model.
     */
    public PreferencesPresenter() {
        // Each presenter gets its own new model instance.
        super(new PreferencesModel());
    }

    /**
     * There is nothing to refresh, so this does nothing.
     */
    @Override protected void updateView() {
    }
}
