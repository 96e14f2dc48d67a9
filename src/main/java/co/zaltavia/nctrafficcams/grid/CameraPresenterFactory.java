/*
 * Builds a new CameraGridPresenter on each get call; the grid fragment returns this factory from
 * getPresenterProvider.
 */
package co.zaltavia.nctrafficcams.grid;

import co.zaltavia.nctrafficcams.presenter.PresenterProvider;

public class CameraPresenterFactory implements PresenterProvider<CameraGridPresenter> {
  @Override public CameraGridPresenter get() {
    return createPresenter();
  }

  public CameraGridPresenter createPresenter() {
    return new CameraGridPresenter();
  }
}
