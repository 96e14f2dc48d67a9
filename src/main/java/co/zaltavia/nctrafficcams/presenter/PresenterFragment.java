/*
 * Fragment base that keeps its presenter across configuration changes by obtaining it from a
 * PresenterLoader registered on the host activity's LoaderManager. The view is attached in onStart
 * and detached in onStop; a presenter delivered while the fragment is already started is attached
 * at once in onLoadFinished.
 */
package co.zaltavia.nctrafficcams.presenter;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Generic fragment container
 */

public abstract class PresenterFragment<P extends Presenter, V>  extends Fragment
        implements LoaderManager.LoaderCallbacks<P> {

    private P presenter;

    protected abstract void attachPresenter(P presenter);

    protected P getPresenter() {
        return presenter;
    }

    protected abstract V getPresenterView();

    protected abstract int getLoaderId();

    protected abstract PresenterProvider<P> getPresenterProvider();

    protected void onPresenterReleased() {
        // nothing by default
    }

    @Override
    public final Loader<P>
    onCreateLoader(int id, Bundle args) {
        // getActivity() supplies the Context for the loader.
        return new PresenterLoader<>(getActivity(), getPresenterProvider());
    }

    @Override
    public void onLoaderReset(Loader<P> loader) {
        onPresenterReleased();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips attaching until a presenter has been delivered. A presenter that arrives after
        // onStart is attached in onLoadFinished.
        if (presenter == null) {
            return;
        }
        // attach to our presenter
        presenter.attachView(getPresenterView());
    }

    @Override
    public void onStop() {
        super.onStop();
        // detach from our presenter
        presenter.detachView();
    }

    @Override
    public void onLoadFinished(Loader<P> loader,
                  P presenter) {
        // Compared by reference, so redelivery of the current presenter doesn't attach it a second
        // time.
        boolean isNew = this.presenter != presenter;
        // attachPresenter runs before the field is set, so getPresenter() still returns the
        // previous presenter inside it.
        attachPresenter(presenter);
        this.presenter = presenter;
        if (isNew && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            presenter.attachView(getPresenterView());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the activity's LoaderManager, so getLoaderId() must differ from ids used by the
        // activity and its other fragments.
        getActivity().getSupportLoaderManager().initLoader(getLoaderId(), null, this);
    }
}
