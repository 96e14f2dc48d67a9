/*
 * Holds the search state behind the search screen. loadCameras remembers the terms and asks
 * CameraRepository for matches, and those terms are reused to reload after a favorite change, to
 * prefill the save dialog and to build the saved filter.
 */
package co.zaltavia.nctrafficcams.search;

import timber.log.Timber;

import co.zaltavia.nctrafficcams.common.CameraRepository;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.presenter.Presenter;

import java.util.ArrayList;

class SearchPresenter extends Presenter<SearchView2, CameraRepository> {

    private String searchTerms;

    SearchPresenter() {
        super(new CameraRepository());
    }

    void setFavorite(Camera camera) {
        // Sends the camera's copy() result to the repository. On success the list reloads with the
        // last terms so the grid shows the new favorite state; on failure only a debug log is
        // written.
        addSubscription(model.setFavorite(camera.copy())
                .subscribe(result -> loadCameras(searchTerms),
                        throwable -> Timber.d(throwable, "Error setting favorite cameras")));
    }

    void loadCameras(String searchTerms) {
        // Null terms clear the grid without a query and leave the stored terms unchanged.
        if (searchTerms == null) {
            getView().showCameras(new ArrayList<>(0));
            return;
        }

        this.searchTerms = searchTerms;

        addSubscription(model.searchCameras(searchTerms)
            .subscribe(
                cameras -> { if (getView() != null) getView().showCameras(cameras); },
                throwable -> {
                    Timber.e("Error loading cameras, %s", throwable.toString());
                    if (getView() != null) getView().showLoadError();
                }));
    }

    void saveFilter(String name) {
        // A null or empty name gets a name error and saves nothing; otherwise the filter pairs the
        // stored terms with the name.
        if (name != null && name.length() != 0) {
            final Filter filter = new Filter();
            filter.setSearchTerms(searchTerms);
            filter.setName(name);

            model.saveFilter(filter)
                    .subscribe(result -> {
                        if (result) {
                            getView().onFilterSaved(filter.getId());
                        } else {
                            getView().showSaveError();
                        }
                    }, throwable -> getView().showSaveError());
        } else {
            getView().showNameError();
        }
    }

    @Override protected void updateView() {
        // Intentionally empty
    }

    void openSaveDialog() {
        getView().showSaveDialog(searchTerms.trim());
    }

    String getSearchTerms() {
        return searchTerms;
    }
}
