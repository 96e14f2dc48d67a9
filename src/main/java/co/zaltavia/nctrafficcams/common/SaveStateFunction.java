package co.zaltavia.nctrafficcams.common;

import co.zaltavia.nctrafficcams.api.CameraOperations;
import co.zaltavia.nctrafficcams.data.CameraStore;

import rx.c.e;

final class SaveStateFunction implements e {
    private final CameraStore store;

    private SaveStateFunction(CameraStore store) {
        this.store = store;
    }

    static e create(CameraStore store) {
        return new SaveStateFunction(store);
    }

    @Override
    public Object a(Object cameraOperation) {
        return store.applyCameraOperation((CameraOperations.CameraOperation) cameraOperation);
    }
}
