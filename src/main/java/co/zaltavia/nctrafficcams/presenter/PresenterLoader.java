package co.zaltavia.nctrafficcams.presenter;

import android.content.Context;
import android.support.v4.content.b;

/**
 * Loader that creates a presenter once and keeps it while the loader lives
 */
public class PresenterLoader<P extends Presenter> extends b<P> {

    private final PresenterProvider<P> presenterProvider;

    private P presenter;

    public PresenterLoader(Context context, PresenterProvider<P> presenterProvider) {
        super(context);
        this.presenterProvider = presenterProvider;
    }

    @Override
    protected void h() {
        // deliver the retained presenter, or create one
        if (presenter != null) {
            // A retained presenter is delivered as is, so repeat starts keep the same instance and
            // its subscriptions.
            a(presenter);
        } else {
            k();
        }
    }

    @Override
    protected void l() {
        // The provider is called only here, so a new presenter is built only when none is
        // retained.
        presenter = presenterProvider.get();
        a(presenter);
    }

    @Override
    protected void r() {
        // Unsubscribes before dropping the reference; the next start builds a new presenter
        // through l().
        presenter.unsubscribe();
        presenter = null;
    }
}
