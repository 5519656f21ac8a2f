/*
 * Loads the app lists off the main thread with an AsyncTask, then starts AppManagerActivity and
 * finishes itself, so Back from the main screen doesn't come here. The main screen starts only in
 * onPostExecute, after reloadData has replaced ReloadApp's lists.
 */
package com.evrorel.happymodapk;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evrorel.happymodapk.util.ReloadApp;

/**
 * The launcher: loads the installed apps into ReloadApp's lists, then opens the main screen, whose tabs read
 * them.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoadTask().execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread; reloadData assigns ReloadApp's static lists only at its
            // end.
            new ReloadApp().reloadData(SplashActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            startActivity(new Intent(SplashActivity.this, AppManagerActivity.class));
            finish();
        }
    }
}
