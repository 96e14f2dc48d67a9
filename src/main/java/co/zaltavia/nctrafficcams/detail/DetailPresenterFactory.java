/*
 * Gives PresenterActivity its DetailPresenter; get delegates to newPresenter, so each call builds
 * a fresh presenter with its own CameraRepository.
 */
package co.zaltavia.nctrafficcams.detail;

import co.zaltavia.nctrafficcams.presenter.PresenterProvider;

public class DetailPresenterFactory implements PresenterProvider<DetailPresenter>
{
    @Override
    public DetailPresenter get()
    {
        return newPresenter();
    }

    public DetailPresenter newPresenter()
    {
        return new DetailPresenter();
    }
}
