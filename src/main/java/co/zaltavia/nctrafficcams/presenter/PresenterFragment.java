package co.zaltavia.nctrafficcams.presenter;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.v;
import android.support.v4.content.b;

/**
 * Generic fragment container
 */

public abstract class PresenterFragment<P extends Presenter, V>  extends i
        implements v.a_2<P> {

    private P presenter;

    protected abstract void onPresenterLoaded(P presenter);

    protected P getPresenter() {
        return presenter;
    }

    protected abstract V getView();

    protected abstract int getLayoutId();

    protected abstract PresenterProvider<P> getPresenterProvider();

    protected void onPresenterReleased() {
        // nothing by default
    }

    @Override
    public final b<P>
    a(int id, Bundle args) {
        // k() supplies the Context for the loader.
        return new PresenterLoader<>(k(), getPresenterProvider());
    }

    @Override
    public void a(b<P> loader) {
        onPresenterReleased();
    }

    @Override
    public void c() {
        super.c();
        // Skips attaching until a presenter has been delivered. a(loader, presenter) does not
        // attach, so a presenter that arrives later stays unattached until c() runs again.
        if (presenter == null

                ) {
            return;
        }
        // attach to our presenter
        presenter.attachView(getView());
    }

    @Override
    public void d() {
        super.d();
        // detach from our presenter
        presenter.detachView();
    }

    @Override
    public void a(b<P> loader,
                  P presenter) {
        // Called before the field is set, so getPresenter() here still returns the previous value.
        onPresenterLoaded(presenter);
        this.presenter = presenter;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        k().f().a(getLayoutId(), null, this);
    }
}
