package co.zaltavia.nctrafficcams.util;

import rx.f_2;
import rx.schedulers.Schedulers;

/**
 * Operators used to interact with the app's schedulers.
 */
public class SchedulerUtils {

    /**
     * Apply a subscribeOn and an observeOn scheduler to an observable.
     */
    public static <T> f_2.c<T, T> ioToMainTransformer() {
        // Each call builds a new transformer, and it holds no state.
        return observable -> observable.a(rx.a.b.a_2.a())
              .b(Schedulers.io());
    }
}
