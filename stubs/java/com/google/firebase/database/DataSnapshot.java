/*
 * Stand-in for the Firebase Realtime Database (a server that cannot be had here): a small local database that
 * serves a JSON tree from a file (see DatabaseReference).
 */
package com.google.firebase.database;

import org.json.JSONObject;

/**
 * The value at one path of the tree: a String, Integer, Long, Double, Boolean, JSONObject or null.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    /**
     * The snapshot of a child; a missing child has the value null.
     */
    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    public Object getValue() {
        return value;
    }
}
