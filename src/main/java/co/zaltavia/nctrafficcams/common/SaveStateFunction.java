package co.zaltavia.nctrafficcams.common;

import co.zaltavia.nctrafficcams.api.CameraOperations;
import co.zaltavia.nctrafficcams.data.CameraStore;

import rx.functions.Func1;

final class SaveStateFunction implements Func1 {
    private final CameraStore store;

    private SaveStateFunction(CameraStore store) {
        this.store = store;
    }

    static Func1 create(CameraStore store) {
        return new SaveStateFunction(store);
    }

    @Override
    public Object call(Object cameraOperation) {
        return store.processCameraOperation((CameraOperations.CameraOperation) cameraOperation);
    }
}
