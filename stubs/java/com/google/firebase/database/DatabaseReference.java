/*
 * Stand-in for the Firebase Realtime Database (a server that cannot be had here): a small local database that
 * serves a JSON tree from a file (see DatabaseReference).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * A path in the tree. The tree is the JSON file that the system property firebase.database.file names
 * (stubs/firebase-database.json by default), read when a listener is added.
 */
public class DatabaseReference {
    private static final Set<ValueEventListener> waiting = new HashSet<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Hands the listener the snapshot at this path, or a DatabaseError when the file can't be read, once, on
     * the main thread, unless it is removed before that.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        waiting.add(listener);
        try {
            String file = System.getProperty("firebase.database.file", "stubs/firebase-database.json");
            Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (String name : path.split("/")) {
                if (!name.isEmpty()) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
                }
            }
            final DataSnapshot snapshot = new DataSnapshot(node);
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (waiting.remove(listener)) {
                        listener.onDataChange(snapshot);
                    }
                }
            });
        } catch (IOException | JSONException e) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (waiting.remove(listener)) {
                        listener.onCancelled(new DatabaseError());
                    }
                }
            });
        }
    }

    public void removeEventListener(ValueEventListener listener) {
        waiting.remove(listener);
    }
}
