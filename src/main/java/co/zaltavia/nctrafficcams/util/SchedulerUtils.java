package co.zaltavia.nctrafficcams.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Operators used to interact with the app's schedulers.
 */
public class SchedulerUtils {

    /**
     * Apply a subscribeOn and an observeOn scheduler to an observable.
     */
    public static <T> Observable.Transformer<T, T> ioToMainTransformer() {
        // Each call builds a new transformer, and it holds no state.
        return observable -> observable.observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io());
    }
}
