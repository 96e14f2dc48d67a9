package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database (a server, not available here): a failed read of the local file. */
public class DatabaseError {

    /** The data file could not be read or parsed. */
    static final int UNREADABLE = -1;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
