/*
 * Supplies a new MainPresenter on each get call for the presenter framework.
 */
package co.zaltavia.nctrafficcams.main;

import co.zaltavia.nctrafficcams.presenter.PresenterProvider;

public class MainPresenterFactory implements PresenterProvider<MainPresenter> {
    @Override
    public MainPresenter get() {
        return new MainPresenter();
    }
}
