/*
 * Creates presenters on demand; PresenterLoader calls get() when it holds none.
 */
package co.zaltavia.nctrafficcams.presenter;

public interface PresenterProvider<P> {

    P get();

}
