/*
 * Stand-in for the Firebase Realtime Database (a server that cannot be had here): a small local database that
 * serves a JSON tree from a file (see DatabaseReference).
 */
package com.google.firebase.database;

public class DatabaseError {
}
