/*
 * Holds the detail screen's state (a filter or a camera id, plus the current position) and loads
 * cameras from a CameraRepository, passing the results to the attached DetailView. updateView
 * loads by filter when one is set and otherwise fetches one camera by id as a one-element list, so
 * both paths end in showCameras with the stored position. User actions are forwarded either to the
 * view or to the repository, as with share caching the image before handing back its URI.
 */
package co.zaltavia.nctrafficcams.detail;

import timber.log.Timber;

import co.zaltavia.nctrafficcams.common.CameraRepository;
import co.zaltavia.nctrafficcams.data.Camera;
import co.zaltavia.nctrafficcams.data.Filter;
import co.zaltavia.nctrafficcams.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

class DetailPresenter extends Presenter<DetailView, CameraRepository>
{
    private Filter filter = null;
    private String cameraId;
    /**
     * -1 means unset; DetailActivity.applyIntentExtras fills it from the intent only in that case.
     */
    private int position = -1;

    DetailPresenter()
    {
        super(new CameraRepository());
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    void displayCamera(Camera camera)
    {
        getView().showCamera(camera);
    }

    public void setFilter(Filter filter)
    {
        this.filter = filter;
    }

    public void setCameraId(String cameraId)
    {
        this.cameraId = cameraId;
    }

    void selectPosition(int position)
    {
        // The position is stored first, so later reads such as button clicks and refreshMap use
        // the newly selected page.
        setPosition(position);
        getView().onCameraSelected(position);
        getView().showCameraDetails(position);
    }

    void shareCamera(Camera camera)
    {
        // The share URI comes from the repository caching the camera's image; errors are only
        // logged.
        addSubscription(model.cacheImage(camera)
                .subscribe(uri -> getView().showShareUri(uri),
                   error -> Timber.e(error, "Error in onShareClick")));
    }

    @Override
    protected void updateView()
    {
        getView().showLoading();
        Observable observable;
        Action1 onSuccess;
        Action1<Throwable> onError;
        // Filter takes precedence over cameraId when both are set.
        if (filter != null)
        {
            observable = model.getCameras(filter);
            // The view is checked because it may be detached by the time the load finishes.
            onSuccess = (Action1<List<Camera>>) cameras -> { if (getView() != null) getView().showCameras(cameras, position); };
            onError = error -> {
                Timber.e(error, "Error in updateView");
                if (getView() != null) getView().showLoadError();
            };
        }
        else
        {
            observable = model.getCamera(cameraId);
            onSuccess = (Action1<Camera>) camera -> {
                // A single camera is wrapped in a list so showCameras handles both sources; with a
                // camera-id start the position is 0, its only page.
                List<Camera> cameras = new ArrayList<>(1);
                cameras.add(camera);
                if (getView() != null) getView().showCameras(cameras, position);
            };
            onError = error -> {
                Timber.e(error, "Error in updateView");
                if (getView() != null) getView().showLoadError();
            };
        }
        addSubscription(observable.subscribe(onSuccess, onError));
    }

    void openInfo(Camera camera)
    {
        getView().expandBottomSheet();
    }

    void toggleFavorite(Camera camera)
    {
        model.setFavorite(camera)
                .subscribe(result -> getView().setFavorite(camera.isFavorite()),
                   error -> Timber.e(error, "Error in onFavoriteClick"));
    }

    public int getPosition()
    {
        return position;
    }

    void refreshMap()
    {
        getView().prepareMap(position);
    }

    void finishWithResult()
    {
        getView().finishWithResult();
    }

    Filter getFilter()
    {
        return filter;
    }

    String getCameraId()
    {
        return cameraId;
    }
}
