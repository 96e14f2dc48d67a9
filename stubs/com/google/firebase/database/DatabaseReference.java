package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database (a server, not available here): a path into the local JSON tree. */
public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null);
    }
}
