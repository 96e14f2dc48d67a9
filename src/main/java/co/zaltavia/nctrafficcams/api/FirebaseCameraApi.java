/*
 * Reads camera and state lists from Firebase Realtime Database as RxJava Observables. Each public
 * call first goes through authenticate(), which signs in anonymously when no user exists and then
 * emits an ID token; flatMap starts the database read only after that emission. Each read uses a
 * single-value listener, emits one list and completes, or emits an error when the read is
 * cancelled.
 */
package co.zaltavia.nctrafficcams.api;

import co.zaltavia.nctrafficcams.data.Camera;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;

import timber.log.Timber;

/**
 * Implementation of camera API for getting camera data from Firebase Database
 */

class FirebaseCameraApi implements CameraApi {

    /**
     * Shared database handle, fetched once per instance; both queries build their references from
     * it.
     */
    private final FirebaseDatabase database;

    FirebaseCameraApi() {
        database = FirebaseDatabase.getInstance();
    }

    /**
     * Authenticates anonymously if needed and emits an auth token prior to executing the db call
     */
    private Observable<String> authenticate() {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // check if we're logged in
        if (auth.getCurrentUser() != null) {
            Timber.d("User is anonymously authenticated");
            // A signed-in user skips sign-in and goes straight to the token request.
            return getAuthToken();
        }
        // otherwise authenticate anonymously
        Timber.d("Starting anonymous authentication");
        // Each create here emits at most one value, so BackpressureMode.NONE needs no buffering.
        return Observable.create(emitter -> {
            // The sign-in task's success flag is emitted, then flatMap requests a token for
            // whichever user is current afterwards.
            auth.signInAnonymously().addOnCompleteListener(task -> {
                Timber.d("User signedInAnonymously %s", task.isSuccessful());
                emitter.onNext(task.isSuccessful());
                emitter.onCompleted();
            });
        }, Emitter.BackpressureMode.NONE)
                .flatMap(success -> getAuthToken());
    }

    /**
     * Passing false to getIdToken lets Firebase return the cached token instead of forcing a
     * refresh. Precondition: a current user exists, since getCurrentUser() is dereferenced
     * directly.
     */
    private Observable<String> getAuthToken() {
        return Observable.create(emitter -> {
            FirebaseAuth.getInstance().getCurrentUser()
                    .getIdToken(false)
                    .addOnCompleteListener(authToken -> {
                        emitter.onNext(authToken.getResult().getToken());
                        emitter.onCompleted();
                    });
        }, Emitter.BackpressureMode.NONE);
    }

    @Override
    public Observable<List<State>> getSupportedStates() {
        // Observable.create defers the work until subscription, so each subscriber triggers its
        // own authentication and query.
        return authenticate()
                .flatMap(authToken -> {
                    return Observable.create(emitter -> {
                        database.getReference("supported_states").addListenerForSingleValueEvent(
                                new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        List<State> states;
                                        // A null or childless snapshot yields an empty list, not
                                        // an error.
                                        if (snapshot != null && snapshot.getChildrenCount() > 0) {
                                            // The long child count is narrowed to int only to
                                            // presize the list.
                                            states = new ArrayList<>((int) snapshot.getChildrenCount());
                                            for (DataSnapshot state : snapshot.getChildren()) {
                                                // Each child is mapped onto State through the
                                                // database's object mapping.
                                                states.add(state.getValue(State.class));
                                            }
                                        }  else {
                                            states = new ArrayList<>(0);
                                        }
                                        // onNext then onCompleted: exactly one list per
                                        // subscription.
                                        emitter.onNext(states);
                                        emitter.onCompleted();
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {
                                        Timber.w("Error in getSupportedStates %s", error);
                                        // The DatabaseError is only logged; subscribers receive a
                                        // generic Exception with a fixed message.
                                        emitter.onError(new Exception("Error retrieving supported states"));
                                    }
                                }
                        );
                    }, Emitter.BackpressureMode.NONE);
                });
    }

    @Override
    public Observable<List<Camera>> getCameras(String state) {
        // Logged before authentication starts, so the line appears even when the read later fails.
        Timber.d("Getting cameras for %s", state);
        return authenticate()
                .flatMap(authToken -> {
                    return Observable.create (emitter -> {
                        // Only children whose state field equals the argument match, e.g. "NC"
                        // returns just the cameras stored with state "NC".
                        database.getReference("cameradb")
                                .orderByChild("state")
                                .equalTo(state)
                                .addListenerForSingleValueEvent(
                                        new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot snapshot) {
                                                List<Camera> cameras;
                                                if (snapshot != null && snapshot.getChildrenCount() > 0) {
                                                    cameras = new ArrayList<>((int) snapshot.getChildrenCount());
                                                    for (DataSnapshot camera : snapshot.getChildren()) {
                                                        Camera item = camera.getValue(Camera.class);
                                                        // The id comes from camera.getKey() on the snapshot, not
                                                        // from the deserialized value.
                                                        item.setId(camera.getKey());
                                                        cameras.add(item);
                                                    }
                                                }  else {
                                                    cameras = new ArrayList<>(0);
                                                }
                                                emitter.onNext(cameras);
                                                emitter.onCompleted();
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError error) {
                                                Timber.w("Error in getCameras %s", error);
                                                // Same handling as getSupportedStates: the cause is
                                                // logged, a generic Exception goes downstream.
                                                emitter.onError(new Exception("Error retrieving cameras"));
                                            }
                                        }
                                );
                        }, Emitter.BackpressureMode.NONE);
                });
    }
}
