package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database (a server, not available here): reads a JSON tree from a local file. */
public class FirebaseDatabase {

    static final String FILE_PROPERTY = "firebase.database.file";
    static final String DEFAULT_FILE = "stubs/firebase-database.json";

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** The data file, looked up each time so a test can change the property before a read. */
    static String dataFile() {
        return System.getProperty(FILE_PROPERTY, DEFAULT_FILE);
    }
}
