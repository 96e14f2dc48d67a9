package co.zaltavia.nctrafficcams.presenter;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * Loader that creates a presenter once and keeps it while the loader lives
 */
public class PresenterLoader<P extends Presenter> extends Loader<P> {

    private final PresenterProvider<P> presenterProvider;

    private P presenter;

    public PresenterLoader(Context context, PresenterProvider<P> presenterProvider) {
        super(context);
        this.presenterProvider = presenterProvider;
    }

    @Override
    protected void onStartLoading() {
        // deliver the retained presenter, or create one
        if (presenter != null) {
            // A retained presenter is delivered as is, so repeat starts keep the same instance and
            // its subscriptions.
            deliverResult(presenter);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        // The provider is called only here, so a new presenter is built only when none is
        // retained.
        presenter = presenterProvider.get();
        deliverResult(presenter);
    }

    @Override
    protected void onReset() {
        // Unsubscribes before dropping the reference, if a presenter was built; the next start
        // builds a new presenter through onForceLoad().
        if (presenter != null) {
            presenter.unsubscribe();
        }
        presenter = null;
    }
}
