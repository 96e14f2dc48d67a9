package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database (a server, not available here): a failed read of the local file. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
