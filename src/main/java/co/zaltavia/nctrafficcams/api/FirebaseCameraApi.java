package co.zaltavia.nctrafficcams.api;

import co.zaltavia.nctrafficcams.data.Camera;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b;
import com.google.firebase.database.f;
import com.google.firebase.database.m;

import java.util.ArrayList;
import java.util.List;

import rx.d_2;
import rx.f_2;

/**
 * Implementation of camera API for getting camera data from Firebase Database
 */

class FirebaseCameraApi implements CameraApi {

    private final f database;

    FirebaseCameraApi() {
        database = f.a();
    }

    /**
     * Authenticates anonymously if needed and emits an auth token prior to executing the db call
     */
    private f_2<String> authenticate() {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // check if we're logged in
        if (auth.a() != null) {
            a.a.a_2.a("User is anonymously authenticated");
            return getAuthToken();
        }
        // otherwise authenticate anonymously
        a.a.a_2.a("Starting anonymous authentication");
        return f_2.a(emitter -> {
            auth.c().a(task -> {
                a.a.a_2.a("User signedInAnonymously %s", task.a());
                emitter.a_(task.a());
                emitter.s_();
            });
        }, d_2.a_2.NONE)
                .b(success -> getAuthToken());
    }

    /**
     * Emits exactly one token string, then completes.
     */
    private f_2<String> getAuthToken() {
        return f_2.a(emitter -> {
            FirebaseAuth.getInstance().a()
                    .d(false)
                    .a(authToken -> {
                        emitter.a_(authToken.b().a());
                        emitter.s_();
                    });
        }, d_2.a_2.NONE);
    }

    @Override
    public f_2<List<State>> getSupportedStates() {
        // The token is not passed into the query. Chaining on authenticate only makes the read
        // start after it has emitted.
        return authenticate()
                .b(authToken -> {
                    return f_2.a(emitter -> {
                        database.a("supported_states").a(
                                new m() {
                                    @Override
                                    public void a(a_2 snapshot) {
                                        List<State> states;
                                        // A null or childless snapshot yields an empty list, so
                                        // subscribers get a list, never null.
                                        if (snapshot != null && snapshot.a() > 0) {
                                            // Pre-sized from the child count; the cast to int
                                            // assumes fewer than 2^31 children.
                                            states = new ArrayList<>((int) snapshot.a());
                                            for (a_2 state : snapshot.d()) {
                                                states.add(state.a(State.class));
                                            }
                                        }  else {
                                            states = new ArrayList<>(0);
                                        }
                                        emitter.a_(states);
                                        emitter.s_();
                                    }

                                    @Override
                                    public void a(b error) {
                                        a.a.a_2.c("Error in getSupportedStates %s", error);
                                        // Ends the stream with a generic Exception. The database
                                        // error detail goes only to the log.
                                        emitter.a(new Exception("Error retrieving supported states"));
                                    }
                                }
                        );
                    }, d_2.a_2.NONE);
                });
    }

    @Override
    public f_2<List<Camera>> getCameras(String state) {
        a.a.a_2.a("Getting cameras for %s", state);
        // As in getSupportedStates, authToken is unused; it only orders the read after
        // authentication.
        return authenticate()
                .b(authToken -> {
                    return f_2.a (emitter -> {
                        database.a("cameradb")
                                .e("state")
                                .d(state)
                                .a(
                                        new m() {
                                            @Override
                                            public void a(a_2 snapshot) {
                                                List<Camera> cameras;
                                                // Same empty-list rule as getSupportedStates: null
                                                // or no children gives an empty list.
                                                if (snapshot != null && snapshot.a() > 0) {
                                                    cameras = new ArrayList<>((int) snapshot.a());
                                                    for (a_2 camera : snapshot.d()) {
                                                        Camera item = camera.a(Camera.class);
                                                        // The id comes from camera.c() on the snapshot, not
                                                        // from the deserialized value.
                                                        item.setId(camera.c());
                                                        cameras.add(item);
                                                    }
                                                }  else {
                                                    cameras = new ArrayList<>(0);
                                                }
                                                emitter.a_(cameras);
                                                emitter.s_();
                                            }

                                            @Override
                                            public void a(b error) {
                                                a.a.a_2.c("Error in getCameras %s", error);
                                                // Generic Exception again; the error detail is only
                                                // logged.
                                                emitter.a(new Exception("Error retrieving cameras"));
                                            }
                                        }
                                );
                        }, d_2.a_2.NONE);
                });
    }
}
