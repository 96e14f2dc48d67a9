package co.zaltavia.nctrafficcams.presenter;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import co.zaltavia.nctrafficcams.app.TrafficApp;

import timber.log.Timber;

/**
 * Generic activity container
 */

public abstract class PresenterActivity<P extends Presenter, V> extends AppCompatActivity
    implements LoaderManager.LoaderCallbacks<P> {

    /**
     * Null until the loader delivers one, which happens after the first onStart; onLoadFinished
     * attaches a new presenter once the activity is started.
     */
    private P presenter;

    protected abstract void attachPresenter(P presenter);

    protected P getPresenter() {
        return presenter;
    }

    protected abstract V getView();

    protected abstract int getLoaderId();

    protected abstract PresenterProvider<P> getPresenterProvider();

    protected void onPresenterReleased() {
        // nothing by default
    }

    @Override
    public final Loader<P>
    onCreateLoader(int id, Bundle args) {
        // id and args are ignored: every loader built here gets its presenter from
        // getPresenterProvider.
        return new PresenterLoader<>(this, getPresenterProvider());
    }

    @Override
    public final void onLoaderReset(Loader<P> loader) {
        // Subclasses drop any presenter-dependent state in onPresenterReleased.
        onPresenterReleased();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportLoaderManager().initLoader(getLoaderId(), null, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // attach to our presenter
        if (presenter != null)
            presenter.attachView(getView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // detach from our presenter
        presenter.detachView();
    }

    @Override
    public final void onLoadFinished(Loader<P> loader,
                        P presenter) {
        Timber.d("Presenter delivered by loader %d", loader.getId());
        // Called before the field is set, so getPresenter() inside attachPresenter still returns
        // the previous value (null the first time).
        boolean isNew = this.presenter != presenter;
        attachPresenter(presenter);
        this.presenter = presenter;
        if (isNew && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            presenter.attachView(getView());
        }
    }

    /**
     * @return the application singleton
     */
    protected TrafficApp getTrafficApp() {
        return TrafficApp.getInstance();
    }
}
