/*
 * Callbacks SearchPresenter uses to drive the search screen: results, errors, the save dialog and
 * a saved filter's id.
 */
package co.zaltavia.nctrafficcams.search;

import co.zaltavia.nctrafficcams.data.Camera;

import java.util.List;

interface SearchView2 {
    void showSaveDialog(String searchTerms);
    void showCameras(List<Camera> cameras);
    void onFilterSaved(int filterId);
    void showLoadError();
    void showNameError();
    void showSaveError();
}
