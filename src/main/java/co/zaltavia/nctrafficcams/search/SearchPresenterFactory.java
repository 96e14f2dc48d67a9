/*
 * Supplies search presenters: get() delegates to newPresenter(), so each call returns a new
 * SearchPresenter with its own repository.
 */
package co.zaltavia.nctrafficcams.search;

import co.zaltavia.nctrafficcams.presenter.PresenterProvider;

/**
 * Factory for creating presenters.
 */

public class SearchPresenterFactory implements PresenterProvider<SearchPresenter> {
    @Override
    public SearchPresenter get() {
        return newPresenter();
    }

    public SearchPresenter newPresenter() {
        return new SearchPresenter();
    }
}
