package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config (a server, not available here): the client's settings; there is no developer mode, so the Builder's setter stores nothing. */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
