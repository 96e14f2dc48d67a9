package co.zaltavia.nctrafficcams.presenter;

import android.os.Bundle;
import android.support.v4.a.v;
import android.support.v4.content.b;

import co.zaltavia.nctrafficcams.app.TrafficApp;

/**
 * Generic activity container
 */

public abstract class PresenterActivity<P extends Presenter, V> extends android.support.v7.app.c
    implements v.a_2<P> {

    /**
     * Null until the loader delivers one. onStart uses it without a check, so delivery must come
     * first.
     */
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
        // id and args are ignored: every loader built here gets its presenter from
        // getPresenterProvider.
        return new PresenterLoader<>(this, getPresenterProvider());
    }

    @Override
    public final void a(b<P> loader) {
        // Subclasses drop any presenter-dependent state in onPresenterReleased.
        onPresenterReleased();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        f().a(getLayoutId(), null, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // attach to our presenter
        presenter.attachView(getView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // detach from our presenter
        presenter.detachView();
    }

    @Override
    public final void a(b<P> loader,
                        P presenter) {
        a.a.a_2.a("Presenter delivered by loader %d", loader.c());
        // Called before the field is set, so getPresenter() inside onPresenterLoaded still returns
        // the previous value (null the first time).
        onPresenterLoaded(presenter);
        this.presenter = presenter;
    }

    /**
     * @return the application singleton
     */
    protected TrafficApp getTrafficApp() {
        return TrafficApp.getInstance();
    }
}
