package co.zaltavia.nctrafficcams.map;

import co.zaltavia.nctrafficcams.presenter.PresenterProvider;

/**
 * Raw provider. get() returns a new CameraPresenter on every call.
 */
public class CameraPresenterFactory implements PresenterProvider {
  @Override public Object get() {
    return newPresenter();
  }

  public CameraPresenter newPresenter() {
    return new CameraPresenter();
  }
}
