/*
 * Stand-in for the Firebase Realtime Database (a server that cannot be had here): a small local database that
 * serves a JSON tree from a file (see DatabaseReference).
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
