/*
 * Loads cameras for the current filter from a CameraRepository and hands the results to the
 * attached CameraGridView. setFilter must run before updateView, which otherwise only logs a
 * warning; with a filter set it loads the cameras, then asks for an unforced image refresh.
 * Requests are registered with addSubscription, and the load and refresh callbacks check that a
 * view is still attached before calling it.
 */
package co.zaltavia.nctrafficcams.grid;

import co.zaltavia.nctrafficcams.app.TrafficApp;
import co.zaltavia.nctrafficcams.common.CameraRepository;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.presenter.Presenter;
import co.zaltavia.nctrafficcams.util.ImageLoader;

import timber.log.Timber;

class CameraGridPresenter extends Presenter<CameraGridView, CameraRepository> {
  private Filter filter;

  CameraGridPresenter() {
    super(new CameraRepository());
  }

  @Override protected void updateView() {
    if (filter == null) {
      Timber.w("CameraQuery is null");
      return;
    }
    loadCameras(filter);
    refresh(false);
  }

  private void loadCameras(Filter filter) {
    Timber.d("Running camera filter %s", filter.getName());
    getView().showLoading();

    addSubscription(model.getCameras(filter).subscribe(
        cameras -> { if (getView() != null) getView().showCameras(cameras); },
        t -> {
          Timber.e(t, "Error loading cameras, %s");
          if (getView() != null) getView().showEmptyState();
        }
    ));
  }

  void openCameraDetail(final int position) {
    getView().openDetail(filter, position);
  }

  void toggleFavorite(final Camera camera) {
    // Once the favorite is saved the whole list reloads, so the grid shows the changed favorite
    // state.
    addSubscription(model.setFavorite(camera.copy())
        .subscribe(cameras -> {
              loadCameras(filter);
            }, t -> Timber.d(t, "Error setting favorite cameras")
        ));
  }

  void setActive(boolean active) {
    // Active is the inverse of the base class's skip-update flag.
    setSkipUpdate(!active);
  }

  void setFilter(Filter filter) {
    this.filter = filter;
  }

  void refresh(final boolean isForced) {
    addSubscription(model.refreshImages(isForced)
      .subscribe(refreshed -> {
          Timber.d("Was refreshed %s", refreshed);
          // A forced refresh clears the image memory cache and stops the spinner even when nothing
          // was refreshed; an unforced one does so only when images were refreshed.
          if (refreshed || isForced) {
            ImageLoader.clearMemory(TrafficApp.getInstance());
            if (getView() != null) getView().hideRefreshing();
          }
        }, t -> {
          Timber.e(t, "Error refreshing images");
          if (getView() != null) getView().hideRefreshing();
        }
      ));
  }

  Filter getFilter() {
    return filter;
  }
}
