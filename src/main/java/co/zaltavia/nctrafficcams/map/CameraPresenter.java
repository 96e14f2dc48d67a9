/*
 * Keeps the current filter and turns the map view's requests into repository queries, delivering
 * results back while a view is attached. setFilter has to come before loadFilterBounds or
 * moveToDefaultIfUnfiltered, which call equals on the filter. Subscriptions are registered through
 * addSubscription.
 */
package co.zaltavia.nctrafficcams.map;

import timber.log.Timber;
import co.zaltavia.nctrafficcams.common.Bounds;
import co.zaltavia.nctrafficcams.common.CameraRepository;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.presenter.Presenter;

public class CameraPresenter extends Presenter<CameraView, CameraRepository> {

  /**
   * Null until setFilter is called with the fragment's "Filter" argument.
   */
  private Filter filter;

  CameraPresenter() {
    super(new CameraRepository());
  }

  private void loadCameras(Filter filter, Bounds bounds) {
    Timber.d("Running camera query %s", filter.getName());
    // Shown before the query starts. Every result batch goes to showCameras, and every error is
    // logged and then goes to showError, while a view is attached.
    getView().showLoading();
    addSubscription(model.getCamerasInBounds(filter, bounds).subscribe(
        cameras -> { if (getView() != null) getView().showCameras(cameras); },
        e -> {
          Timber.e("Error loading cameras, %s", e.toString());
          if (getView() != null) getView().showError();
        }
    ));
  }

  void showBounds(Bounds bounds) {
    // The view sends these bounds on each map idle, so every pan or zoom runs a fresh query with
    // the current filter.
    Timber.d("onCameraPositionChanged %s", bounds);
    loadCameras(filter, bounds);
  }

  public void setFilter(Filter filter) {
    this.filter = filter;
  }

  void openCameraDetail(String cameraId) {
    // Calls the view without a null check.
    getView().openDetail(cameraId);
  }

  @Override protected void updateView() {
  }

  void loadFilterBounds() {
    // Filter.ALL gets no bounds query; moveToDefaultIfUnfiltered centers the map in that case.
    // Errors here are only logged.
    if (!filter.equals(Filter.ALL)) {
      addSubscription(model.getBoundsForFilter(filter).subscribe(
          bounds -> { if (getView() != null) getView().showBounds(bounds); },
          e -> Timber.e("Error getting the bounds", e)));
    }
  }

  void moveToDefaultIfUnfiltered() {
    if (filter.equals(Filter.ALL)) {
      getView().moveToDefaultLocation();
    }
  }
}
