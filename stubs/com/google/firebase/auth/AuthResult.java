package com.google.firebase.auth;

/** Stand-in for Firebase Auth (a server, not available here): the result of a sign-in. */
public class AuthResult {

    AuthResult() {
    }
}
