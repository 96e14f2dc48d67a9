package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database (a server, not available here): receives a read of the local file. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
