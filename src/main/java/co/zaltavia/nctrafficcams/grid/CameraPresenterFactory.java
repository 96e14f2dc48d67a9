package co.zaltavia.nctrafficcams.grid;

import co.zaltavia.nctrafficcams.presenter.PresenterProvider;

/**
 * Returns a new CameraGridPresenter on every get call.
 */
public class CameraPresenterFactory implements PresenterProvider {
  @Override public Object get() {
    return createPresenter();
  }

  public CameraGridPresenter createPresenter() {
    return new CameraGridPresenter();
  }
}
