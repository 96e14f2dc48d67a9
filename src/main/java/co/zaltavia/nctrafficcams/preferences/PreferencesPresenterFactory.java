/*
 * Supplies preference presenters: get() delegates to newPresenter(), so every call returns a new
 * PreferencesPresenter.
 */
package co.zaltavia.nctrafficcams.preferences;

import co.zaltavia.nctrafficcams.presenter.PresenterProvider;

/**
 * Factory for creating presenters.
 */

public class PreferencesPresenterFactory implements PresenterProvider<PreferencesPresenter> {
    @Override
    public PreferencesPresenter get() {
        return newPresenter();
    }

    public PreferencesPresenter newPresenter() {
        return new PreferencesPresenter();
    }
}
