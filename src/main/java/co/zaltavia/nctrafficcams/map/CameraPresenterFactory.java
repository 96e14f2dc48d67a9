package co.zaltavia.nctrafficcams.map;

import co.zaltavia.nctrafficcams.presenter.PresenterProvider;

/**
 * get() returns a new CameraPresenter on every call.
 */
public class CameraPresenterFactory implements PresenterProvider<CameraPresenter> {
  @Override public CameraPresenter get() {
    return newPresenter();
  }

  public CameraPresenter newPresenter() {
    return new CameraPresenter();
  }
}
