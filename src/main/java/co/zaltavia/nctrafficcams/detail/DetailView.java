/*
 * The screen contract that DetailPresenter drives. It supplies camera lists, positions and share
 * URIs, and asks the screen to show details, prepare the map, expand the sheet, report errors or
 * finish with a result.
 */
package co.zaltavia.nctrafficcams.detail;

import android.net.Uri;

import co.zaltavia.nctrafficcams.data.Camera;

import java.util.List;

public interface DetailView
{
    void showShareUri(Uri uri);

    void showCamera(Camera camera);

    void showCameras(List<Camera> cameras, int position);

    void setFavorite(boolean favorite);

    void showCameraDetails(int position);

    void onCameraSelected(int position);

    void prepareMap(int position);

    void expandBottomSheet();

    void finishWithResult();

    void showLoadError();

    void showLoading();
}
