/*
 * Adapts the store's processCameraOperation to an RxJava Func1, so that refreshStates can flatMap
 * each CameraOperation into the store's Boolean result.
 */
package co.zaltavia.nctrafficcams.common;

import co.zaltavia.nctrafficcams.api.CameraOperations;
import co.zaltavia.nctrafficcams.data.CameraStore;

import rx.Observable;
import rx.functions.Func1;

final class SaveStateFunction implements Func1<CameraOperations.CameraOperation, Observable<Boolean>> {
    private final CameraStore store;

    private SaveStateFunction(CameraStore store) {
        this.store = store;
    }

    /**
     * Each call wraps the given store in a new function object.
     */
    static Func1<CameraOperations.CameraOperation, Observable<Boolean>> create(CameraStore store) {
        return new SaveStateFunction(store);
    }

    @Override
    public Observable<Boolean> call(CameraOperations.CameraOperation cameraOperation) {
        return store.processCameraOperation(cameraOperation);
    }
}
