package com.google.firebase.auth;

/** Stand-in for Firebase Auth (a server, not available here): an ID token made from the user's uid. */
public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
